package material

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier

/**
 * Material3's IconButton in the form the decompiled callers use: composer, changed and default flags
 * passed by hand. A null [modifier] and bit 2 of [defaults] leave the modifier and enabled at their
 * defaults (Modifier, true); colors and the interaction source stay at theirs.
 */
@Suppress("UNUSED_PARAMETER")
fun AppSwitchButton(
    onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, colors: IconButtonColors?,
    interactionSource: MutableInteractionSource?, content: @Composable () -> Unit,
    composer: Composer, changed: Int, defaults: Int,
) {
    (iconButton as ComposableLambda).invoke(onClick, modifier ?: Modifier, enabled || defaults and 4 != 0, content, composer, 0)
}

private val iconButton: @Composable (Function0<*>, Modifier, Boolean, @Composable () -> Unit) -> Unit =
    { onClick, modifier, enabled, content -> IconButton({ onClick() }, modifier, enabled, content = content) }
