/*
 * Holds the arguments for one ConnectionSettings.entityConfigForm call and replays it each time it
 * is invoked with a Composer. The title, description, checked flag, two callbacks and three ints
 * are fixed when the object is built, so each invocation draws the form from those same values.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;


public final class ToggleRowContentLambda implements Function2 {
    public final String title;
    public final String description;
    public final boolean checked;
    public final Function0 onToggle;
    public final Function0 onSecondaryClick;
    public final int firstNumber;
    public final int secondNumber;
    public final int thirdNumber;

    /**
     * The constructor's trailing int is not stored, so only the first eight arguments reach the
     * replayed call.
     */
    public ToggleRowContentLambda(String title, String description, boolean checked, Function0 onToggle, Function0 onSecondaryClick, int firstNumber, int secondNumber, int thirdNumber, int unusedFlags) {
        this.title = title;
        this.description = description;
        this.checked = checked;
        this.onToggle = onToggle;
        this.onSecondaryClick = onSecondaryClick;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        this.thirdNumber = thirdNumber;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The stored values are passed in constructor order. The flag value given for this call is
        // a constant and is not derived from any field.
        ConnectionSettings.entityConfigForm(this.title, this.description, this.checked, this.onToggle, this.onSecondaryClick, this.firstNumber, this.secondNumber, this.thirdNumber, composer, b1.j_2.D(3073));
        return Unit.INSTANCE;
    }
}
