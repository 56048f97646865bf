package app.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Compose foundation-layout's `Modifier.padding(start, top, end, bottom)` as the strips card names it: one
 * inset for every side whose bit in `defaults` is clear (the others keep their 0.dp default).
 */
object LayoutModifiers {
    @JvmStatic fun inset(modifier: Modifier, inset: Float, defaults: Int): Modifier {
        fun side(index: Int) = if (defaults and (1 shl index) != 0) Dp(0f) else Dp(inset)
        return modifier.padding(side(0), side(1), side(2), side(3))
    }
}
