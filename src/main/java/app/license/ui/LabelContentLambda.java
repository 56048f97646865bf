/*
 * Stores the arguments of one LetterKeyboard.drawLetterKeys call and replays it as a Function2 of
 * a Composer and a flag Integer, returning Unit.
 */
package app.license.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LabelContentLambda implements Function2 {
    public final String label;
    public final Function1 onChange;
    public final boolean enabled;
    public final Modifier modifier;

    public LabelContentLambda(String label, Function1 onChange,
                              boolean enabled, Modifier modifier, int i2) {
        this.label = label;
        this.onChange = onChange;
        this.enabled = enabled;
        this.modifier = modifier;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The flags handed on are always the fixed value 433 passed through b1.j_2.D, and the last
        // argument is always 0, whatever Integer is passed in.
        int lambdaFlags = b1.j_2.D(433);
        LetterKeyboard.drawLetterKeys(this.label, this.onChange, this.enabled, this.modifier, composer, lambdaFlags, 0);
        return Unit.INSTANCE;
    }
}
