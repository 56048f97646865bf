/*
 * Stores an enabled flag, a long value and a click callback, and passes them to
 * HomeComposables.syncIndicator with a composer and flags from b1.j_2.D(1) when invoked.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleContent implements Function2 {

    public final long value;
    public final Function0 onClick;

    public final boolean enabled;

    public ToggleContent(boolean z, long j, Function0 function0, int i) {
        this.enabled = z;
        this.value = j;
        this.onClick = function0;

    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast directly, so anything other than a Composer throws
        // ClassCastException.
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int updateChangedFlags = b1.j_2.D(1);
        HomeComposables.syncIndicator(this.enabled, this.value, this.onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
