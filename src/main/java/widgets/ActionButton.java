package widgets;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.IconButtonColors;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Material3's IconButton under the name the decompiled licence screens call it by; material.AppSwitchButton is its form. */
public final class ActionButton {

    private ActionButton() {
    }

    public static void iconButton(Function0 onClick, Modifier modifier, boolean enabled, IconButtonColors colors,
            MutableInteractionSource interactionSource, Function2 content, Composer composer, int changed, int defaults) {
        material.AppSwitchButtonKt.AppSwitchButton(onClick, modifier, enabled, colors, interactionSource, content,
                composer, changed, defaults);
    }
}
