package y4;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.SetsKt;

/** Kotlin's {@code Set.plus(element)} and {@code Set.minus(element)}, which build a new LinkedHashSet. */
public final class a0_2 {

    private a0_2() {
    }

    public static LinkedHashSet p(Set set, Object element) {
        return new LinkedHashSet(SetsKt.plus(set, element));
    }

    public static LinkedHashSet r(Set set, Object element) {
        return new LinkedHashSet(SetsKt.minus(set, element));
    }
}
