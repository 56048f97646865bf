/*
 * Holds the arguments for one SettingsScreenKt.optionSection call and replays it each time it is
 * invoked with a Composer. The enabled and checked flags, texts, three callbacks and the min, max
 * and step ints are all fixed at construction. As a result, every invocation draws the section
 * from the same values, and only the Composer changes.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;


public final class SectionContentLambda implements Function2 {
    public final boolean enabled;
    public final String title;
    public final int currentValue;
    public final boolean checked;
    public final boolean expanded;
    public final String summary;
    public final Function0 onClick;
    public final Function0 onReset;
    public final Function1 onValueChange;
    public final int minValue;
    public final int maxValue;
    public final int stepValue;

    /**
     * The arguments are stored in the order optionSection expects them, so the replayed call can
     * pass them straight through.
     */
    public SectionContentLambda(boolean enabled, String title, int currentValue, boolean checked, boolean expanded, String summary, Function0 onClick, Function0 onReset, Function1 onValueChange, int minValue, int maxValue, int stepValue, int unusedFlags) {
        this.enabled = enabled;
        this.title = title;
        this.currentValue = currentValue;
        this.checked = checked;
        this.expanded = expanded;
        this.summary = summary;
        this.onClick = onClick;
        this.onReset = onReset;
        this.onValueChange = onValueChange;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepValue = stepValue;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Unlike the other content lambdas here, this call passes a second trailing int, 0, after
        // the converted flag value, which matches optionSection's extra parameter.
        SettingsScreenKt.optionSection(this.enabled, this.title, this.currentValue, this.checked, this.expanded, this.summary, this.onClick, this.onReset, this.onValueChange, this.minValue, this.maxValue, this.stepValue, composer, b1.j_2.D(1572865), 0);
        return Unit.INSTANCE;
    }
}
