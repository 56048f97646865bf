/*
 * When invoked, passes StringUtils.removeLast of the stored text to a callback and returns Unit.
 * Both kinds take the same steps.
 */
package app.license.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import strings.StringUtils;

public final class TrimmedTextAction implements Function0 {
    public final int kind;
    public final String text;
    public final Function1 callback;

    public TrimmedTextAction(int kind, String text, Function1 callback) {
        this.kind = kind;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            String s = text;
            // The length check keeps removeLast from seeing an empty string, so with an empty text
            // invoke does nothing.
            if (s.length() > 0) {
                String trimmed = StringUtils.removeLast(s);
                callback.invoke(trimmed);
            }
            return Unit.INSTANCE;
        }

        // kind != 0
        String s2 = text;
        if (s2.length() > 0) {
            String trimmed = StringUtils.removeLast(s2);
            callback.invoke(trimmed);
        }
        return Unit.INSTANCE;
    }
}
