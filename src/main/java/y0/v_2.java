package y0;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ColorScheme;
import androidx.compose.runtime.Composer;

import java.lang.invoke.MethodHandle;

import ambient.ui.launch.CompiledForms;

/**
 * Material3 {@code ButtonDefaults}, as the callers' R8 build named its members. The colour functions lost
 * their disabled colours (always left at default) and their changed flags (always 0); {@code defaults}
 * is the real function's default mask.
 */
public final class v_2 {

    private static final MethodHandle BUTTON_COLORS = CompiledForms.find(ButtonDefaults.class, "buttonColors-ro_MJ88",
            ButtonColors.class, long.class, long.class, long.class, long.class, Composer.class, int.class, int.class);
    private static final MethodHandle OUTLINED_BUTTON_COLORS = CompiledForms.find(ButtonDefaults.class, "outlinedButtonColors-ro_MJ88",
            ButtonColors.class, long.class, long.class, long.class, long.class, Composer.class, int.class, int.class);
    private static final MethodHandle COPY = CompiledForms.find(ButtonColors.class, "copy-jRlVdoo",
            ButtonColors.class, long.class, long.class, long.class, long.class);

    /** {@code ButtonDefaults.ContentPadding}. */
    public static final PaddingValues a = ButtonDefaults.INSTANCE.getContentPadding();

    private v_2() {
    }

    /** {@code ButtonDefaults.buttonColors(containerColor, contentColor)}. */
    public static ButtonColors a(long containerColor, long contentColor, Composer composer, int defaults) {
        try {
            return (ButtonColors) BUTTON_COLORS.invokeExact(ButtonDefaults.INSTANCE, containerColor, contentColor, 0L, 0L, composer, 0, defaults);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }

    /** The text button's default colours for this colour scheme ({@code ButtonDefaults.textButtonColors()}). */
    public static ButtonColors e(ColorScheme colorScheme) {
        return ButtonDefaults.INSTANCE.getDefaultTextButtonColors$androidx_compose_material3_material3(colorScheme);
    }

    /** {@code ButtonDefaults.outlinedButtonColors(containerColor, contentColor)}. */
    public static ButtonColors f(long containerColor, long contentColor, Composer composer, int defaults) {
        try {
            return (ButtonColors) OUTLINED_BUTTON_COLORS.invokeExact(ButtonDefaults.INSTANCE, containerColor, contentColor, 0L, 0L, composer, 0, defaults);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }

    /** {@code colors.copy(containerColor, contentColor, disabledContainerColor, disabledContentColor)}. */
    public static ButtonColors copy(ButtonColors colors, long containerColor, long contentColor, long disabledContainerColor, long disabledContentColor) {
        try {
            return (ButtonColors) COPY.invokeExact(colors, containerColor, contentColor, disabledContainerColor, disabledContentColor);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }
}
