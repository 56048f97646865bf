package i0

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

/** Compose foundation's `RoundedCornerShape(size)`, as the callers' R8 build named it. */
object h_2 {
    @JvmStatic fun a(size: Dp): RoundedCornerShape = RoundedCornerShape(size)

    /** The same, [size] in dp, for Java callers. */
    @JvmStatic fun a(size: Float): RoundedCornerShape = RoundedCornerShape(Dp(size))
}
