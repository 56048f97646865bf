package math;

import kotlin.ranges.ClosedRange;
import kotlin.ranges.RangesKt;

/** Kotlin's coerceIn as the decompiled Java callers name it (kotlin.ranges). */
public final class MathUtils {

    private MathUtils() {
    }

    /** {@code value.coerceIn(min, max)}. */
    public static float clamp(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /** {@code value.coerceIn(min, max)}. */
    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /** {@code value.coerceIn(range)}. */
    public static int clampToRange(int value, ClosedRange<Integer> range) {
        return RangesKt.coerceIn(value, range);
    }
}
