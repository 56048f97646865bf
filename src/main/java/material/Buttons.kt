@file:JvmName("Buttons")

package material

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

/**
 * Material3's FilledTonalButton in the form the callers' R8 build compiled it: elevation, border and
 * the interaction source, never set, are gone; bits 1 to 5 of [defaults] leave modifier, enabled,
 * shape, colors and contentPadding at their defaults.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun button(
    onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?, contentPadding: PaddingValues?,
    content: @Composable RowScope.() -> Unit, composer: Composer, changed: Int, defaults: Int,
) {
    val body: @Composable () -> Unit = {
        FilledTonalButton(
            onClick, if (defaults and 2 != 0 || modifier == null) Modifier else modifier, enabled || defaults and 4 != 0,
            if (defaults and 8 != 0 || shape == null) ButtonDefaults.filledTonalShape else shape,
            if (defaults and 16 != 0 || colors == null) ButtonDefaults.filledTonalButtonColors() else colors,
            contentPadding = if (defaults and 32 != 0 || contentPadding == null) ButtonDefaults.ContentPadding else contentPadding,
            content = content,
        )
    }
    (body as (Composer, Int) -> Unit)(composer, 0)
}
