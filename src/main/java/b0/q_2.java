package b0;

import androidx.compose.foundation.layout.BoxWithConstraintsKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;

/**
 * Compose foundation-layout's {@code BoxWithConstraints}, as the callers' R8 build compiled it:
 * propagateMinConstraints, never set, is gone (false); flags are the real function's own.
 */
public final class q_2 {

    private q_2() {
    }

    public static void a(Modifier modifier, Alignment contentAlignment, Function3 content, Composer composer, int changed,
            int defaults) {
        BoxWithConstraintsKt.BoxWithConstraints(modifier, contentAlignment, false, content, composer, changed, defaults);
    }
}
