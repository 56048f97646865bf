/*
 * Reports a value to onValueChanged in one of three ways chosen by mode. Mode 0 sends value minus
 * one and mode 1 sends value plus one, both as text clamped below at zero. Any other mode sends
 * the stored int unchanged.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StepperAction implements Function0 {

    public final int mode;

    public final Function1 onValueChanged;

    public final int value;

    public StepperAction(int value, int mode, Function1 onValueChanged) {
        this.mode = mode;
        this.onValueChanged = onValueChanged;
        this.value = value;
    }

    @Override
    public Object invoke() {
        switch (this.mode) {
            case 0:
                // For example, value 5 sends "4", and value 0 gives -1, which is clamped and sent
                // as "0".
                int lowered = this.value - 1;
                this.onValueChanged.invoke(String.valueOf(lowered < 0 ? 0 : lowered));
                break;
            case 1:
                int raised = this.value + 1;
                // The clamp also applies on overflow: Integer.MAX_VALUE + 1 wraps to a negative
                // number and is sent as "0".
                this.onValueChanged.invoke(String.valueOf(raised < 0 ? 0 : raised));
                break;
            default:
                // Unlike the two branches above, this one passes a boxed Integer rather than a
                // String.
                this.onValueChanged.invoke(this.value);
                break;
        }
        return Unit.INSTANCE;
    }
}
