/*
 * Holds the arguments of one toggle-row call and replays it: invoking it with a Composer and an
 * int calls StripEditFields.toggleRow with the stored checked flag, callback, modifier and label
 * resource, and the int is read but not used.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BooleanSwitchContent implements Function2 {
    public final boolean checked;
    public final Function0 onToggle;
    public final Modifier modifier;
    public final int labelRes;
    public final int changed;

    public BooleanSwitchContent(boolean z, Function0 function0, Modifier modifier, int i, int i2) {
        this.checked = z;
        this.onToggle = function0;
        this.modifier = modifier;
        this.labelRes = i;
        this.changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The stored changed value, with its lowest bit set, is passed through b1.j_2.D to give
        // the flags for the replayed call.
        int flags = b1.j_2.D(changed | 1);
        StripEditFields.toggleRow(checked, onToggle, modifier, labelRes, composer, flags);
        return Unit.INSTANCE;
    }

}
