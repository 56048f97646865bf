package widgets;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import java.lang.invoke.MethodHandle;

import ambient.ui.launch.CompiledForms;
import kotlin.jvm.functions.Function2;

/**
 * Material3 {@code Surface(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border,
 * content)} as the R8 build compiled it: border, never set by the callers, is gone from the list and its
 * default bit stays set; the flags are the real function's own.
 */
public final class SurfaceContainer {

    private static final MethodHandle SURFACE = CompiledForms.find(SurfaceKt.class, "Surface-T9BRK9s", void.class,
            Modifier.class, Shape.class, long.class, long.class, float.class, float.class, BorderStroke.class,
            Function2.class, Composer.class, int.class, int.class);

    private SurfaceContainer() {
    }

    public static void surface(Modifier modifier, Shape shape, long color, long contentColor, float tonalElevation,
            float shadowElevation, Function2 content, Composer composer, int changed, int defaults) {
        try {
            SURFACE.invokeExact(modifier, shape, color, contentColor, tonalElevation, shadowElevation,
                    (BorderStroke) null, content, composer, changed, defaults);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }
}
