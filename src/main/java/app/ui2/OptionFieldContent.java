/*
 * Holds every argument of one text-field call and replays it. Invoking it with a Composer calls
 * StripEditFields.simpleField with the stored label, value, placeholder, suffix, length limit and
 * four callbacks, plus the keyboard, IME and line settings. The int argument is read and dropped.
 */
package app.ui2;

import androidx.compose.runtime.Composer;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OptionFieldContent implements Function2 {
    public final String label;
    public final String value;
    public final String placeholder;
    public final String suffix;
    /**
     * This is a boxed Integer, so it may be null and is forwarded as is.
     */
    public final Integer maxLength;
    public final Function1 onValueChange;
    public final Function1 onFocusChange;
    public final Function1 onDone;
    public final Function1 onClear;
    public final int keyboardType;
    public final int imeAction;
    public final int maxLines;

    public OptionFieldContent(String label, String value, String placeholder, String suffix, Integer maxLength,
            Function1 onValueChange, Function1 onFocusChange, Function1 onDone, Function1 onClear, int keyboardType,
            int imeAction, int maxLines, int changed) {
        this.label = label;
        this.value = value;
        this.placeholder = placeholder;
        this.suffix = suffix;
        this.maxLength = maxLength;
        this.onValueChange = onValueChange;
        this.onFocusChange = onFocusChange;
        this.onDone = onDone;
        this.onClear = onClear;
        this.keyboardType = keyboardType;
        this.imeAction = imeAction;
        this.maxLines = maxLines;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The flags are built from the constant 1. The changed value given to the constructor is
        // not stored and plays no part.
        int flags = b1.j_2.D(1);
        StripEditFields.simpleField(label, value, placeholder, suffix, maxLength, onValueChange, onFocusChange,
                onDone, onClear, keyboardType, imeAction, maxLines, composer, flags);
        return Unit.INSTANCE;
    }

}
