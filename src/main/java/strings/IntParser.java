package strings;

import kotlin.text.StringsKt;

/** Kotlin's String repeat as the decompiled Java callers name it (kotlin.text). */
public final class IntParser {

    private IntParser() {
    }

    /** {@code s.repeat(n)}. */
    public static String repeat(int n, String s) {
        return StringsKt.repeat(s, n);
    }
}
