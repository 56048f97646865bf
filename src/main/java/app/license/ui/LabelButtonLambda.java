package app.license.ui;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * A button's content lambda over LabelButtonContent (a class with a composable invoke, not a lambda): hands
 * the row scope on to its compiled invoke (scope, composer, changed).
 */
public final class LabelButtonLambda implements Function3 {
    private final LabelButtonContent content;

    public LabelButtonLambda(LabelButtonContent content) {
        this.content = content;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        content.invoke(scope, (Composer) composer, (Integer) changed);
        return Unit.INSTANCE;
    }
}
