/*
 * Appends one character to a text when invoked and passes the longer text to a callback, returning
 * Unit. Kind 0 appends only while the text is shorter than eight characters; kind 1 appends with
 * no limit.
 */
package app.license.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ChunkedInputAction implements Function0 {
    public final int kind;

    public final String text;
    public final Function1 callback;
    public final char character;

    // kind == 0 constructor (String, Function1, char)
    public ChunkedInputAction(String str, Function1 function1, char c) {
        this.kind = 0;
        this.text = str;
        this.callback = function1;
        this.character = c;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            String str = this.text;
            int len = str.length();

            // Example: a text of length 7 plus the character gives 8 characters, which are passed
            // on; at length 8 nothing is called, so under kind 0 the callback never receives more
            // than 8 characters.
            if (len < 8) {
                String accumulated = str + this.character;
                callback.invoke(accumulated);
            }
            return Unit.INSTANCE;
        }

        // kind == 1
        String accumulated = this.text + this.character;
        callback.invoke(accumulated);
        return Unit.INSTANCE;
    }

    // kind == 1 constructor (Function1, String, char)
    public ChunkedInputAction(Function1 function1, String str, char c) {
        this.kind = 1;
        this.callback = function1;
        this.text = str;
        this.character = c;
    }
}
