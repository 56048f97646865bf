package y0;

import java.lang.invoke.MethodHandle;

import androidx.compose.material3.TopAppBarColors;
import androidx.compose.material3.TopAppBarDefaults;
import androidx.compose.runtime.Composer;

import ambient.ui.launch.CompiledForms;

/** Material3's {@code TopAppBarDefaults}, as the callers' R8 build named its members. */
public final class j6_2 {

    private static final MethodHandle EXPANDED_HEIGHT = CompiledForms.find(TopAppBarDefaults.class,
            "getTopAppBarExpandedHeight-D9Ej5fM", float.class);
    private static final MethodHandle COLORS = CompiledForms.find(TopAppBarDefaults.class, "topAppBarColors-zjMxDiM",
            TopAppBarColors.class, long.class, long.class, long.class, long.class, long.class, Composer.class, int.class,
            int.class);

    /** {@code TopAppBarDefaults.TopAppBarExpandedHeight} (dp). */
    public static final float a = expandedHeight();

    private j6_2() {
    }

    /**
     * {@code topAppBarColors(containerColor, titleContentColor)}, the other colours left at their defaults; the
     * last int is the real function's default mask (62: the title colour too).
     */
    public static TopAppBarColors a(long containerColor, long titleContentColor, Composer composer, int defaults) {
        try {
            return (TopAppBarColors) COLORS.invokeExact(TopAppBarDefaults.INSTANCE, containerColor, 0L, 0L, titleContentColor,
                    0L, composer, 0, defaults | 0b10110);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }

    private static float expandedHeight() {
        try {
            return (float) EXPANDED_HEIGHT.invokeExact(TopAppBarDefaults.INSTANCE);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }
}
