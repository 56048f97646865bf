package app.license.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The pricing dialog's two lambdas around its one action: kind 0 the confirm button (a text button "Close"
 * that runs the action), kind 1 the dialog's restart (PricingScreens.PricingDialog again with the same action).
 * ScreenComposables holds the same two kinds among ten others; it stays out of the build while those need
 * classes of the ui2 screens, so PricingScreens names this one.
 */
public final class PricingDialogAction implements Function2<Composer, Integer, Unit> {
    private final int changed;
    private final int kind;
    private final Function0 action;

    public PricingDialogAction(int kind, Function0 action) {
        this(0, kind, action);
    }

    public PricingDialogAction(int changed, int kind, Function0 action) {
        this.changed = changed;
        this.kind = kind;
        this.action = action;
    }

    @Override
    public Unit invoke(Composer composer, Integer changedFlags) {
        int flags = changedFlags;
        if (kind == 1) {
            PricingScreens.PricingDialog(action, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
            return Unit.INSTANCE;
        }
        if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
            y0.e0_2.c(action, null, false, null, null, null,
                    PricingComposableSingletons.close,
                    composer, 805306368, 510);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
