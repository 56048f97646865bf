package app.ui

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Paints a modifier's area in a colour packed as Compose's Color value (ButtonContent's kind 28). */
object ItemPainter {
    @JvmStatic fun paint(color: Long, modifier: Modifier): Modifier = modifier.background(Color(color.toULong()))
}
