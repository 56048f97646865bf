package strings;

import kotlin.text.StringsKt;

/** Kotlin's String helpers as the decompiled Java callers name them (kotlin.text). */
public final class StringUtils {

    private StringUtils() {
    }

    /** {@code s.dropLast(1)}: the text without its last character. */
    public static String removeLast(String s) {
        return StringsKt.dropLast(s, 1);
    }

    /** {@code s.isBlank()}. */
    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    /** {@code s.trim()}. */
    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    /** {@code s.substringBefore(delimiter)}: the whole text when the delimiter is missing. */
    public static String substringBefore(String s, char delimiter) {
        return StringsKt.substringBefore(s, delimiter, s);
    }

    /** {@code s.removePrefix(prefix)}. */
    public static String removePrefix(String s, String prefix) {
        return StringsKt.removePrefix(s, prefix);
    }

    /** {@code s.take(n)}: at most the first n characters. */
    public static String truncate(int n, String s) {
        return StringsKt.take(s, n);
    }
}
