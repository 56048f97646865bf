/*
 * Wraps a one-argument callback and a DeviceType as a no-argument action. For every value of kind,
 * invoke passes the stored device type to onSelect and returns Unit.
 */
package app.ui2;

import com.cytelor.ambient.data.DeviceType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeviceSelectAction implements Function0 {
    public final int kind;
    public final Function1 onSelect;
    public final DeviceType deviceType;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Whatever onSelect returns is discarded, and Unit is returned in its place.
                this.onSelect.invoke(this.deviceType);
                return Unit.INSTANCE;
            default:
                this.onSelect.invoke(this.deviceType);
                return Unit.INSTANCE;
        }
    }

    public DeviceSelectAction(Function1 onSelect, DeviceType deviceType, int kind) {
        this.kind = kind;
        this.onSelect = onSelect;
        this.deviceType = deviceType;
    }
}
