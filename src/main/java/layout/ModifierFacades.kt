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
    /** The same, as the decompiled recipe dialog names and types it. */
    @JvmField val fillWidth: FillElement = FillElement(fillMaxWidth)
    @JvmStatic @JvmName("size") fun sizeDp(modifier: Modifier, size: Float): Modifier = modifier.size(Dp(size))
    @JvmStatic fun heightIn(modifier: Modifier, min: Float, max: Float, defaults: Int): Modifier = b0.v1_2.d(modifier, min, max, defaults)
    @JvmStatic fun size(modifier: Modifier, size: Dp): Modifier = modifier.size(size)
    @JvmStatic fun width(modifier: Modifier, width: Dp): Modifier = modifier.width(width)
    @JvmStatic fun height(modifier: Modifier, height: Dp): Modifier = modifier.height(height)
}

object PaddingModifiers {
    @JvmStatic fun paddingAll(modifier: Modifier, all: Dp): Modifier = modifier.padding(all)
    @JvmStatic @JvmName("paddingAll") fun paddingAllDp(modifier: Modifier, all: Float): Modifier = modifier.padding(Dp(all))
    @JvmStatic fun paddingSides(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int): Modifier =
        padding(modifier, Dp(start), Dp(top), Dp(end), Dp(bottom), defaults)
    @JvmStatic fun padding(modifier: Modifier, start: Dp, top: Dp, end: Dp, bottom: Dp, defaults: Int): Modifier =
        modifier.padding(dp(start, defaults, 0), dp(top, defaults, 1), dp(end, defaults, 2), dp(bottom, defaults, 3))
    @JvmStatic fun paddingSymmetric(modifier: Modifier, horizontal: Dp, vertical: Dp, defaults: Int): Modifier =
        modifier.padding(dp(horizontal, defaults, 0), dp(vertical, defaults, 1))
    /** `Spacer(modifier)`. */
    @JvmStatic fun spacer(composer: Composer, modifier: Modifier) = b0.s0_2.d(composer, modifier)

    private fun dp(value: Dp, defaults: Int, index: Int): Dp = if (defaults and (1 shl index) != 0) Dp(0f) else value
}

/** A fill modifier, as the decompiled recipe dialog types it: the one it wraps. */
class FillElement(modifier: Modifier) : Modifier by modifier
