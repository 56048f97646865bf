package shape

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

/** Compose foundation's `RoundedCornerShape(size)`, as the decompiled strips screen names it. */
object RoundedShapes {
    @JvmStatic fun rounded(size: Dp): RoundedCornerShape = RoundedCornerShape(size)
}
