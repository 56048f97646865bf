/*
 * Stores the arguments of one ItemComponentsKt.TitledToggleCard call so it can be run again later
 * as a Function2 of a Composer and a flag Integer. invoke casts the Composer, forwards the stored
 * values in order with derived flags, and returns Unit.
 */
package app.license.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonWrapper implements Function2 {
    public final String label;
    public final Modifier modifier;
    public final boolean enabled;
    public final Function0 onClick;
    public final boolean checked;
    public final ComposableLambda icon;
    public final int changedBits;
    public final int defaultChangedBits;

    public ButtonWrapper(String label, Modifier modifier,
                         boolean enabled, Function0 onClick, boolean checked,
                         ComposableLambda icon, int changedBits, int defaultChangedBits) {
        this.label = label;
        this.modifier = modifier;
        this.enabled = enabled;
        this.onClick = onClick;
        this.checked = checked;
        this.icon = icon;
        this.changedBits = changedBits;
        this.defaultChangedBits = defaultChangedBits;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Apart from its cast, which throws if it is null or not an Integer, the incoming flag
        // Integer is not used. The flags handed on come from changedBits with bit 0 forced on,
        // passed through b1.j_2.D; defaultChangedBits goes across as is.
        int lambdaFlags = b1.j_2.D(this.changedBits | 1);
        ItemComponentsKt.TitledToggleCard(this.label, this.modifier, this.enabled, this.onClick, this.checked, (Function2) this.icon, composer, lambdaFlags, this.defaultChangedBits);
        return Unit.INSTANCE;
    }
}
