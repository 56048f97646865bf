package y0;

import androidx.compose.material3.RadioButtonColors;
import androidx.compose.material3.RadioButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;

/**
 * Material3 {@code RadioButton(selected, onClick)} as the callers' R8 build outlined it: modifier, enabled,
 * colors and interaction source are always left at their defaults (their default bits are set here).
 */
public final class c4 {

    private c4() {
    }

    public static void a(boolean selected, Function0 onClick, Modifier modifier, boolean enabled, RadioButtonColors colors,
            Composer composer, int changed) {
        RadioButtonKt.RadioButton(selected, onClick, modifier, enabled, colors, null, composer, changed, 60);
    }
}
