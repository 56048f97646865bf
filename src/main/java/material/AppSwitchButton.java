package material;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * Material3 buttons under the names the decompiled recipe dialog calls them by (y0.e0_2's forms): the text
 * button of a dialog's actions, and the compact outlined one.
 */
public final class AppSwitchButton {

    private AppSwitchButton() {
    }

    /** TextButton. */
    public static void actionButton(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            BorderStroke border, Function3 content, Composer composer, int changed, int defaults) {
        y0.e0_2.c(onClick, modifier, enabled, shape, colors, border, content, composer, changed, defaults);
    }

    /** OutlinedButton. */
    public static void compactButton(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors,
            BorderStroke border, PaddingValues contentPadding, Function3 content, Composer composer, int changed, int defaults) {
        y0.e0_2.b(onClick, modifier, enabled, shape, colors, border, contentPadding, content, composer, changed, defaults);
    }
}
