package y0;

import androidx.compose.material3.IconButtonColors;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Material3 {@code FilledIconButton}, as the callers' R8 build compiled it: interactionSource, never set, is gone
 * from the list (handed on as null, its bit stays set in {@code defaults}); the flags are the real function's own.
 */
public final class u2_2 {

    private u2_2() {
    }

    public static void a(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, IconButtonColors colors,
            Function2 content, Composer composer, int changed, int defaults) {
        IconButtonKt.FilledIconButton(onClick, modifier, enabled, shape, colors, null, content, composer, changed, defaults);
    }
}
