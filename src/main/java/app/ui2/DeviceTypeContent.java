/*
 * Holds the arguments for StripEditorKt.DeviceTypeSelector and, when invoked with a composer,
 * passes them on together with change flags taken from b1.j_2.D(1).
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.DeviceType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DeviceTypeContent implements Function2 {
    public final DeviceType deviceType;
    public final Function1 onTypeChanged;
    public final Function0 onClick;
    public final int argOne;
    public final int argTwo;
    public final int argThree;

    public final boolean enabled;

    public DeviceTypeContent(DeviceType deviceType, Function1 function1, boolean z, Function0 function0, int i, int i2, int i3, int i4) {
        this.deviceType = deviceType;
        this.onTypeChanged = function1;
        this.enabled = z;
        this.onClick = function0;
        this.argOne = i;
        this.argTwo = i2;
        this.argThree = i3;

    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        int updateChangedFlags = b1.j_2.D(1);
        // Arguments are positional and follow the constructor order; the three ints share a type,
        // so swapping any two still compiles but feeds them to different parameters.
        StripEditorKt.DeviceTypeSelector(this.deviceType, this.onTypeChanged, this.enabled, this.onClick, this.argOne, this.argTwo, this.argThree, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
