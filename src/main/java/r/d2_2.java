package r;

import com.cytelor.ambient.network.WledDevice;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One-argument callbacks that capture nothing, which the callers' R8 build grouped in one class, picked by
 * kind. Kind 16 (the brightness for all WLED strips, StripsViewModelLambda): takes the result and shows
 * nothing. Kind 20 (the device setup list's rows, DeviceSetupLambda): a device's key, its host.
 * Raw, as R8's groups are, so that each caller hands it on as the function type it needs.
 */
@SuppressWarnings("rawtypes")
public final class d2_2 implements Function1 {
    private final int kind;

    public d2_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p1) {
        switch (kind) {
            case 16:
                return Unit.INSTANCE;
            case 20:
                return ((WledDevice) p1).getHost();
            default:
                throw new IllegalArgumentException("callback kind " + kind);
        }
    }
}
