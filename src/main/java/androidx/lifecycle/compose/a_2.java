package androidx.lifecycle.compose;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.StripsViewModel;
import com.cytelor.ambient.service.ScreenCaptureService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click actions over three captured values that the callers' R8 build grouped in one class, picked by
 * {@code kind}. Kind 16 (the strips list's delete confirmation): deletes the strip held for deletion and
 * clears the state that held it, closing the dialog. Kind 14 (the home header's sync switch): switched off,
 * the capture service (the first, a supplier) stops; switched on, the second starts the capture; the third
 * holds the switch.
 */
public final class a_2 implements Function0 {
    private final Object first;
    private final Object second;
    private final Object third;
    private final int kind;

    public a_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 14) {
            MutableState syncOn = (MutableState) third;
            boolean on = !Boolean.TRUE.equals(syncOn.getValue());
            syncOn.setValue(on);
            ScreenCaptureService service = (ScreenCaptureService) ((Function0) first).invoke();
            if (!on) {
                if (service != null) {
                    service.stopCapture();
                }
            } else {
                ((Function0) second).invoke();
            }
            return Unit.INSTANCE;
        }
        if (kind != 16) {
            throw new IllegalArgumentException("action kind " + kind);
        }
        ((StripsViewModel) first).deleteStrip(((LedStrip) second).getId());
        ((MutableState) third).setValue(null);
        return Unit.INSTANCE;
    }
}
