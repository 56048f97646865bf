package b0;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.lang.invoke.MethodHandle;

import ambient.ui.launch.CompiledForms;

/**
 * Compose foundation-layout's Spacer and padding modifiers, as the callers' R8 build named them. A
 * {@code defaults} mask has the bits of the paddings left at their default (0.dp), as in the compiled
 * {@code $default} forms, which take it as it comes.
 */
public final class s0_2 {

    private static final MethodHandle PADDING_ALL = CompiledForms.find(PaddingKt.class, "padding-3ABfNKs",
            Modifier.class, Modifier.class, float.class);
    private static final MethodHandle PADDING_HV = CompiledForms.find(PaddingKt.class, "padding-VpY3zN4$default",
            Modifier.class, Modifier.class, float.class, float.class, int.class, Object.class);
    private static final MethodHandle PADDING_SIDES = CompiledForms.find(PaddingKt.class, "padding-qDBjuR0$default",
            Modifier.class, Modifier.class, float.class, float.class, float.class, float.class, int.class, Object.class);

    private s0_2() {
    }

    /** {@code Spacer(modifier)}. */
    public static void d(Composer composer, Modifier modifier) {
        SpacerKt.Spacer(modifier, composer, 0);
    }

    /** {@code Modifier.padding(paddingValues)}. */
    public static Modifier l(Modifier modifier, PaddingValues paddingValues) {
        return PaddingKt.padding(modifier, paddingValues);
    }

    /** {@code Modifier.padding(all)}. */
    public static Modifier m(Modifier modifier, float all) {
        try {
            return (Modifier) PADDING_ALL.invokeExact(modifier, all);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }

    /** {@code Modifier.padding(horizontal, vertical)}. */
    public static Modifier n(Modifier modifier, float horizontal, float vertical) {
        return o(modifier, horizontal, vertical, 0);
    }

    /** {@code Modifier.padding(horizontal, vertical)}, either left at 0.dp by its bit in {@code defaults}. */
    public static Modifier o(Modifier modifier, float horizontal, float vertical, int defaults) {
        try {
            return (Modifier) PADDING_HV.invokeExact(modifier, horizontal, vertical, defaults, (Object) null);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }

    /** {@code Modifier.padding(start, top, end, bottom)}, each left at 0.dp by its bit in {@code defaults}. */
    public static Modifier p(Modifier modifier, float start, float top, float end, float bottom, int defaults) {
        try {
            return (Modifier) PADDING_SIDES.invokeExact(modifier, start, top, end, bottom, defaults, (Object) null);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }
}
