package b1;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Updater;

import java.lang.invoke.MethodHandle;

import ambient.ui.launch.CompiledForms;
import kotlin.jvm.functions.Function2;

/** Compose runtime helpers that compiled composables call, as the callers' R8 build named them. */
public final class j_2 {

    private static final MethodHandle UPDATER_SET = CompiledForms.find(Updater.class, "set-impl", void.class,
            Composer.class, Object.class, Function2.class);

    private j_2() {
    }

    /** The changed flags a restarted composable hands to itself again ({@code updateChangedFlags}). */
    public static int D(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    /** Fails the composition: a layout node was emitted under an applier that is not a UI applier. */
    public static void t() {
        ComposablesKt.invalidApplier();
    }

    /**
     * {@code Updater(composer).set(value, setter)}: a layout's update step, here the node's materialized
     * modifier with the setter that {@code o.r0_2.m} gives.
     */
    public static void B(Composer composer, Object value, Function2 setter) {
        try {
            UPDATER_SET.invokeExact(composer, value, setter);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }

    // --- pricing ---

    /** {@code LaunchedEffect(key) { effect }}: runs the suspend block in the composition, again when the key changes. */
    public static void e(Composer composer, Object key, Function2 effect) {
        EffectsKt.LaunchedEffect(key, effect, composer, 0);
    }

    /** {@code mutableStateOf(value)} with the structural equality policy. */
    public static MutableState v(Object value) {
        return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
    }
}
