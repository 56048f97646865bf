/*
 * Stores a kind, an item list, three long values, an item-click callback, a dismiss callback and
 * changed flags. On invoke it calls LightRecipeScreenKt.ColorSection again with those values in
 * that order. The flags are combined with 1 before b1.j_2.D, so a stored 0 becomes 1. The integer
 * passed in is cast but not used.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StripsContentWrapper implements Function2 {
    public final int kind;
    public final List items;
    public final long colorA;
    public final long colorB;
    public final long colorC;
    public final Function1 onItemClick;
    public final Function0 onDismiss;
    public final int changedFlags;

    public StripsContentWrapper(int kind, List items, long colorA, long colorB, long colorC, Function1 onItemClick, Function0 onDismiss, int changedFlags) {
        this.kind = kind;
        this.items = items;
        this.colorA = colorA;
        this.colorB = colorB;
        this.colorC = colorC;
        this.onItemClick = onItemClick;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        LightRecipeScreenKt.ColorSection(this.kind, this.items, this.colorA, this.colorB, this.colorC, this.onItemClick, this.onDismiss, composer, b1.j_2.D(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
