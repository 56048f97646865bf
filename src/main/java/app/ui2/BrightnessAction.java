/*
 * Runs one of two actions on the shared state, picked by mode. Mode 0 flips a Boolean and reports
 * it to onChanged. Any other mode parses the state's text as a number and reports the StripList
 * value that forValue picks for it, but only when the number lies between 10 and 400 inclusive.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import devicetype.StripList;
import kotlin.text.StringsKt;

public final class BrightnessAction implements Function0 {

    public final int mode;

    public final Function1 onChanged;

    public final MutableState state;

    public BrightnessAction(Function1 onChanged, MutableState state, int mode) {
        this.mode = mode;
        this.onChanged = onChanged;
        this.state = state;
    }

    @Override
    public Object invoke() {
        switch (this.mode) {
            case 0:
                this.state.setValue(Boolean.valueOf(!((Boolean) this.state.getValue()).booleanValue()));
                this.onChanged.invoke((Boolean) this.state.getValue());
                break;
            default:
                Double parsed = StringsKt.toDoubleOrNull((String) this.state.getValue());
                if (parsed != null && parsed.doubleValue() >= 10.0d && parsed.doubleValue() <= 400.0d) {
                    // read kept for the class initialization of StripList
                    ArrayList entries = StripList.entries;
                    this.onChanged.invoke(StripList.forValue(parsed));
                    break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
