package widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * Material3's clickable Surface as the licence screens call it: [color] and [contentColor] as a Color's
 * packed long, [border] as given; the parameters they never set (enabled, elevations, interaction source)
 * and the content, which R8 kept empty, are gone from the list.
 */
object ColorSurface {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun surface(
        onClick: Function0<*>, modifier: Modifier?, shape: Shape, color: Long, contentColor: Long, border: BorderStroke?,
        composer: Composer, changed: Int,
    ) {
        (clickableSurface as ComposableLambda).invoke(
            onClick, modifier ?: Modifier, shape, Color(color.toULong()), Color(contentColor.toULong()), border, composer, 0,
        )
    }

    private val clickableSurface: @Composable (Function0<*>, Modifier, Shape, Color, Color, BorderStroke?) -> Unit =
        { onClick, modifier, shape, color, contentColor, border ->
            Surface({ onClick() }, modifier, shape = shape, color = color, contentColor = contentColor, border = border) {}
        }
}
