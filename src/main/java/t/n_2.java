package t;

import java.lang.invoke.MethodHandle;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.BorderStrokeKt;
import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import ambient.ui.launch.CompiledForms;

/** Compose foundation's {@code BorderStroke(width, color)} and vertical scrolling, as the callers' R8 build named them. */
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

    /** {@code rememberScrollState()}. */
    public static ScrollState h(Composer composer) {
        return ScrollKt.rememberScrollState(0, composer, 0, 1);
    }

    /** {@code Modifier.verticalScroll(state)}. */
    public static Modifier j(Modifier modifier, ScrollState state) {
        return ScrollKt.verticalScroll(modifier, state, true, null, false);
    }
}
