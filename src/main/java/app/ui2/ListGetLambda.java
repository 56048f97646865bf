/*
 * A one-argument function that treats its argument as an index into the captured list. It converts
 * any Number to int, calls items.get with it, and returns null rather than the element. Every kind
 * runs the same code.
 */
package app.ui2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListGetLambda implements Function1 {
    public final int kind;
    public final List items;

    public ListGetLambda(int kind, List items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // intValue() truncates, so 2.9 reads index 2. An index outside 0 to size-1 makes
                // List.get throw IndexOutOfBoundsException, and a non-Number argument throws
                // ClassCastException.
                this.items.get(((Number) obj).intValue());
                return null;
            case 1:
                this.items.get(((Number) obj).intValue());
                return null;
            case 2:
                this.items.get(((Number) obj).intValue());
                return null;
            case 3:
                this.items.get(((Number) obj).intValue());
                return null;
            case 4:
                this.items.get(((Number) obj).intValue());
                return null;
            case 5:
                this.items.get(((Number) obj).intValue());
                return null;
            default:
                this.items.get(((Number) obj).intValue());
                return null;
        }
    }
}
