package lazy;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Actions over one state that the callers' R8 build grouped in one class, picked by {@code kind}. Kind 18 (the
 * add-effect dialog's palette button): opens or closes the palette chooser.
 */
public final class StateToggleAction implements Function0 {
    private final MutableState state;
    private final int kind;

    public StateToggleAction(MutableState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind != 18) {
            throw new IllegalArgumentException("action kind " + kind);
        }
        state.setValue(!(Boolean) state.getValue());
        return Unit.INSTANCE;
    }
}
