package widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R

/**
 * Material3's clickable Surface as its one caller, the strips screen's add button (ScreenComposables kind 9),
 * calls it: [color] and [contentColor] as a Color's packed long, [border] as given; the parameters it never
 * sets (enabled, elevations, interaction source) are gone from the list, and so is the content, a static
 * lambda (its changed bits say so) that R8 moved in: the add icon.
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
            Surface({ onClick() }, modifier, shape = shape, color = color, contentColor = contentColor, border = border) {
                Icon(Icons.Filled.Add, stringResource(R.string.action_add_strip), Modifier.padding(16.dp))
            }
        }
}
