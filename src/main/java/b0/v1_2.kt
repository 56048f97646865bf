package b0

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Compose foundation-layout's size modifiers, as the callers' R8 build named them. A `defaults` mask has
 * the bits of the arguments left at their default (Dp.Unspecified), as in the compiled `$default` forms.
 */
object v1_2 {
    /** `Modifier.fillMaxWidth()`. */
    @JvmField val a: Modifier = Modifier.fillMaxWidth()

    /** `Modifier.fillMaxSize()`. */
    @JvmField val c: Modifier = Modifier.fillMaxSize()

    /** `Modifier.height(height)`. */
    @JvmStatic fun c(modifier: Modifier, height: Float): Modifier = modifier.height(Dp(height))

    /** `Modifier.heightIn(min, max)`. */
    @JvmStatic fun d(modifier: Modifier, min: Float, max: Float, defaults: Int): Modifier =
        modifier.heightIn(dp(min, defaults, 0), dp(max, defaults, 1))

    /** `Modifier.size(size)`. */
    @JvmStatic fun h(modifier: Modifier, size: Float): Modifier = modifier.size(Dp(size))

    /** `Modifier.sizeIn(minWidth, minHeight, maxWidth, maxHeight)`. */
    @JvmStatic fun g(modifier: Modifier, minWidth: Float, minHeight: Float, maxWidth: Float, maxHeight: Float, defaults: Int): Modifier =
        modifier.sizeIn(dp(minWidth, defaults, 0), dp(minHeight, defaults, 1), dp(maxWidth, defaults, 2), dp(maxHeight, defaults, 3))

    private fun dp(value: Float, defaults: Int, index: Int): Dp = if (defaults and (1 shl index) != 0) Dp.Unspecified else Dp(value)
}
