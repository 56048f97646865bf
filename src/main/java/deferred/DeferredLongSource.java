/*
 * Backs a LongSource with a supplier that runs on every read: kind 1 reports the supplier's
 * number, and kind 0 runs a Unit supplier only for its effect and reports -1.
 */
package deferred;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredLongSource extends LongSource {

    public final int kind;
    public final Function0<?> supplier;

    // Reports the number returned by the supplier.
    public DeferredLongSource(final String name, final Function0<Long> supplier) {

        super(name, true);
        this.kind = 1;
        this.supplier = supplier;
    }

    // Runs the supplier and always reports -1.
    public DeferredLongSource(final boolean flag, final String name, final Function0<Unit> supplier) {

        super(name, flag);
        this.kind = 0;
        this.supplier = supplier;
    }

    @Override
    public final long getValue() {

        if (kind == 0) {
            supplier.invoke();
            return -1L;
        }
        // Only the first constructor sets kind 1, and it takes a Function0<Long>, so this cast
        // holds.
        return ((Number) supplier.invoke()).longValue();
    }
}
