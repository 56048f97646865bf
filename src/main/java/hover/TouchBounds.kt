package hover

import androidx.compose.ui.node.DpTouchBoundsExpansion
import androidx.compose.ui.unit.dp

/** Compose's DpTouchBoundsExpansion for Java callers (start, top, end, bottom in dp). */
object TouchBounds {
    @JvmStatic
    fun expansion(start: Float, top: Float, end: Float, bottom: Float): DpTouchBoundsExpansion =
        DpTouchBoundsExpansion(start.dp, top.dp, end.dp, bottom.dp)
}
