package app.license.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The pricing dialog's body as a BoxWithConstraints content lambda: hands the scope on to
 * PurchasePlansContent of the same kind (its composable invoke, as compiled: scope, composer, changed).
 */
public final class PricingDialogBody implements Function3 {
    private final MutableState planState;
    private final int kind;

    public PricingDialogBody(MutableState planState, int kind) {
        this.planState = planState;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        new PurchasePlansContent(planState, kind).invoke(scope, (Composer) composer, (Integer) changed);
        return Unit.INSTANCE;
    }
}
