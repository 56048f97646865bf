package layout

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/*
 * Compose foundation-layout's size and padding modifiers, as ButtonContent names them. A `defaults` mask has
 * the bits of the paddings left at their default (0.dp), as in the compiled `$default` forms.
 */

object FillModifier {
    @JvmField val fillMaxWidth: Modifier = Modifier.fillMaxWidth()
    @JvmStatic fun size(modifier: Modifier, size: Dp): Modifier = modifier.size(size)
    @JvmStatic fun width(modifier: Modifier, width: Dp): Modifier = modifier.width(width)
    @JvmStatic fun height(modifier: Modifier, height: Dp): Modifier = modifier.height(height)
}

object PaddingModifiers {
    @JvmStatic fun paddingAll(modifier: Modifier, all: Dp): Modifier = modifier.padding(all)
    @JvmStatic fun padding(modifier: Modifier, start: Dp, top: Dp, end: Dp, bottom: Dp, defaults: Int): Modifier =
        modifier.padding(dp(start, defaults, 0), dp(top, defaults, 1), dp(end, defaults, 2), dp(bottom, defaults, 3))
    @JvmStatic fun paddingSymmetric(modifier: Modifier, horizontal: Dp, vertical: Dp, defaults: Int): Modifier =
        modifier.padding(dp(horizontal, defaults, 0), dp(vertical, defaults, 1))
    /** `Spacer(modifier)`. */
    @JvmStatic fun spacer(composer: Composer, modifier: Modifier) = b0.s0_2.d(composer, modifier)

    private fun dp(value: Dp, defaults: Int, index: Int): Dp = if (defaults and (1 shl index) != 0) Dp(0f) else value
}
