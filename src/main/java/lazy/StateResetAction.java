package lazy;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Actions over one state that the callers' R8 build grouped in one class, picked by {@code kind}. Kind 29 (the
 * strips list's delete confirmation, dismissed): clears the strip held for deletion.
 */
public final class StateResetAction implements Function0 {
    private final MutableState state;
    private final int kind;

    public StateResetAction(MutableState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind != 29) {
            throw new IllegalArgumentException("action kind " + kind);
        }
        state.setValue(null);
        return Unit.INSTANCE;
    }
}
