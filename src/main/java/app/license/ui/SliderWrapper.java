/*
 * Stores the arguments of one SliderRow.ValueSlider call and replays it as a Function2 of a
 * Composer and a flag Integer. The constructor only stores values. invoke forwards them in the
 * same order with derived flags and returns Unit.
 */
package app.license.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SliderWrapper implements Function2 {
    public final float value;
    public final Function1 onValueChange;
    public final kotlin.ranges.ClosedFloatingPointRange range;
    public final Modifier modifier;
    public final boolean enabled;
    public final int steps;
    public final Function0 onFinished;
    public final int changedBits;
    public final int defaultChangedBits;

    public SliderWrapper(float value, Function1 onValueChange,
                         kotlin.ranges.ClosedFloatingPointRange range, Modifier modifier,
                         boolean enabled, int steps, Function0 onFinished,
                         int changedBits, int defaultChangedBits) {
        this.value = value;
        this.onValueChange = onValueChange;
        this.range = range;
        this.modifier = modifier;
        this.enabled = enabled;
        this.steps = steps;
        this.onFinished = onFinished;
        this.changedBits = changedBits;
        this.defaultChangedBits = defaultChangedBits;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Only changedBits is adjusted: bit 0 is set, so 4 becomes 5 and 5 stays 5, and the result
        // then passes through b1.j_2.D. defaultChangedBits is forwarded untouched, and the
        // incoming Integer is used for nothing beyond its cast.
        int lambdaFlags = b1.j_2.D(this.changedBits | 1);
        SliderRow.ValueSlider(this.value, this.onValueChange, this.range, this.modifier,
                this.enabled, this.steps, this.onFinished,
                composer, lambdaFlags, this.defaultChangedBits);
        return Unit.INSTANCE;
    }
}
