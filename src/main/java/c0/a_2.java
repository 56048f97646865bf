package c0;

import androidx.compose.foundation.layout.internal.InlineClassHelperKt;

/** Compose foundation-layout's argument check, as the callers' R8 build named it. */
public final class a_2 {

    private a_2() {
    }

    /** Throws IllegalArgumentException with this message. */
    public static void a(String message) {
        InlineClassHelperKt.throwIllegalArgumentException(message);
    }
}
