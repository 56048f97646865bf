package androidx.lifecycle.compose;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.StripsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click actions over three captured values that the callers' R8 build grouped in one class, picked by
 * {@code kind}. Kind 16 (the strips list's delete confirmation): deletes the strip held for deletion and
 * clears the state that held it, closing the dialog.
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
        if (kind != 16) {
            throw new IllegalArgumentException("action kind " + kind);
        }
        ((StripsViewModel) first).deleteStrip(((LedStrip) second).getId());
        ((MutableState) third).setValue(null);
        return Unit.INSTANCE;
    }
}
