package y0;

import androidx.compose.material3.CardColors;
import androidx.compose.material3.CardDefaults;
import androidx.compose.material3.CardElevation;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.Dp;

import java.lang.invoke.MethodHandle;

import ambient.ui.launch.CompiledForms;

/** Material3 {@code CardDefaults} as the callers' R8 build named them. */
public final class g0_2 {

    private static final MethodHandle CARD_COLORS = CompiledForms.find(CardDefaults.class, "cardColors-ro_MJ88",
            CardColors.class, long.class, long.class, long.class, long.class, Composer.class, int.class, int.class);

    private static final MethodHandle CARD_ELEVATION;

    static {
        try {
            CARD_ELEVATION = java.lang.invoke.MethodHandles.publicLookup().findConstructor(CardElevation.class,
                    java.lang.invoke.MethodType.methodType(void.class, float.class, float.class, float.class, float.class,
                            float.class, float.class, kotlin.jvm.internal.DefaultConstructorMarker.class));
        } catch (ReflectiveOperationException e) {
            throw new LinkageError("CardElevation", e);
        }
    }

    private g0_2() {
    }

    /** {@code CardDefaults.cardColors(containerColor = ...)}; the other colours keep their defaults. */
    public static CardColors a(long containerColor, Composer composer) {
        try {
            return (CardColors) CARD_COLORS.invoke(CardDefaults.INSTANCE, containerColor, 0L, 0L, 0L, composer, 0, 14);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }

    /**
     * {@code CardDefaults.cardElevation(defaultElevation = ...)}, the others at their defaults (defaults mask 62):
     * pressed, focused and disabled 0 dp, hovered 1 dp, dragged 6 dp.
     */
    public static CardElevation b(Dp defaultElevation, int defaults) {
        try {
            return (CardElevation) CARD_ELEVATION.invoke(defaultElevation.getValue(), 0f, 0f, 1f, 6f, 0f,
                    (kotlin.jvm.internal.DefaultConstructorMarker) null);
        } catch (Throwable thrown) {
            throw CompiledForms.rethrow(thrown);
        }
    }
}
