package t;

import java.lang.invoke.MethodHandle;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.BorderStrokeKt;

import ambient.ui.launch.CompiledForms;

/** Compose foundation's {@code BorderStroke(width, color)}, as the callers' R8 build named it. */
public final class n_2 {

    private static final MethodHandle BORDER_STROKE = CompiledForms.find(BorderStrokeKt.class, "BorderStroke-cXLIe8U",
            BorderStroke.class, float.class, long.class);

    private n_2() {
    }

    /** A border {@code width} dp wide in {@code color}. */
    public static BorderStroke a(float width, long color) {
        try {
            return (BorderStroke) BORDER_STROKE.invokeExact(width, color);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }
}
