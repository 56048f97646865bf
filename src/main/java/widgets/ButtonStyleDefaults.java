package widgets;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.runtime.Composer;

/** Material3's {@code ButtonDefaults} under the name the licence screens call it by; y0.v_2 is its form. */
public final class ButtonStyleDefaults {

    /** {@code ButtonDefaults.ContentPadding}. */
    public static final PaddingValues padding = y0.v_2.a;

    private ButtonStyleDefaults() {
    }

    /** {@code ButtonDefaults.buttonColors(containerColor, contentColor)}; {@code defaults} is its default mask. */
    public static ButtonColors colors(long containerColor, long contentColor, Composer composer, int defaults) {
        return y0.v_2.a(containerColor, contentColor, composer, defaults);
    }
}
