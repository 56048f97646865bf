/*
 * A no-argument action that, when invoked, passes one fixed value to a stored callback and returns
 * Unit. The mode set at construction chooses the value. Mode 0 sends Boolean.FALSE and every other
 * mode sends a ControlType, so the callback paired with mode 0 must take a Boolean and all others
 * a ControlType.
 */
package app.license.ui;

import app.ui2.ControlType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ModeSelectAction implements Function0 {
    public final Function1 callback;
    public final int mode;

    public ModeSelectAction(Function1 function1, int mode) {
        this.mode = mode;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The mapping is 3 to CCT, 4 to WHITE, 5 to SPEED and 6 to BRI. Modes 1, 2 and 7, and any
        // other value including negative ones, send COLOR.
        switch (this.mode) {
            case 0:
                this.callback.invoke(Boolean.FALSE);
                break;
            case 1:
                this.callback.invoke(ControlType.COLOR);
                break;
            case 2:
                this.callback.invoke(ControlType.COLOR);
                break;
            case 3:
                this.callback.invoke(ControlType.CCT);
                break;
            case 4:
                this.callback.invoke(ControlType.WHITE);
                break;
            case 5:
                this.callback.invoke(ControlType.SPEED);
                break;
            case 6:
                this.callback.invoke(ControlType.BRI);
                break;
            case 7:
                this.callback.invoke(ControlType.COLOR);
                break;
            default:
                this.callback.invoke(ControlType.COLOR);
                break;
        }
        return Unit.INSTANCE;
    }
}
