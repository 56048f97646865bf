/*
 * Captures the arguments for StripEditorKt.CollapsibleSection and forwards them on each
 * invocation, together with a composer and change flags from b1.j_2.D(1).
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ParamsContent implements Function2 {
    public final List items;
    public final int firstCount;
    public final int secondCount;
    public final String label;
    /**
     * A LinkedHashMap, so the callee iterates its entries in the order they were inserted.
     */
    public final LinkedHashMap options;
    public final Function1 onSelect;
    public final Function0 onAction;
    public final int sizeA;
    public final int sizeB;
    public final int sizeC;

    public final boolean enabled;

    public ParamsContent(boolean z, List list, int i, int i2, String str, LinkedHashMap linkedHashMap, Function1 function1, Function0 function0, int i3, int i4, int i5, int i6) {
        this.enabled = z;
        this.items = list;
        this.firstCount = i;
        this.secondCount = i2;
        this.label = str;
        this.options = linkedHashMap;
        this.onSelect = function1;
        this.onAction = function0;
        this.sizeA = i3;
        this.sizeB = i4;
        this.sizeC = i5;

    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int updateChangedFlags = b1.j_2.D(1);
        // All five ints are positional and share a type, so the order firstCount, secondCount,
        // sizeA, sizeB, sizeC must match the callee's parameters; a swap would still compile.
        StripEditorKt.CollapsibleSection(this.enabled, this.items, this.firstCount, this.secondCount, this.label, this.options, this.onSelect, this.onAction, this.sizeA, this.sizeB, this.sizeC, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
