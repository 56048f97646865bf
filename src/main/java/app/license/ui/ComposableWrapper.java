/*
 * Adapts two no-argument actions into a two-argument composable body that picks one of three
 * screens by kind and hands it both actions and the Composer. Kind 0 draws AgreementDialog, kind 1
 * SceneControlScreen and any other kind ConfirmDialog; the second argument of invoke is not read,
 * and the result is always Unit.
 */
package app.license.ui;

import androidx.compose.runtime.Composer;


import app.ui2.LightRecipeScreenKt;
import app.ui2.SettingsScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper implements Function2 {
    public final int kind;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;

    /**
     * The third argument is not stored; only kind decides what invoke draws.
     */
    public ComposableWrapper(Function0 function0, Function0 function02, int ignored, int kind) {
        this.kind = kind;
        this.primaryAction = function0;
        this.secondaryAction = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer2 = (Composer) obj;
        switch (kind) {
            case 0: {
                int flags = b1.j_2.D(1);
                AgreementDialogKt.AgreementDialog(primaryAction, secondaryAction, composer2, flags);
                break;
            }
            case 1: {
                int flags = b1.j_2.D(1);
                LightRecipeScreenKt.SceneControlScreen(primaryAction, secondaryAction, composer2, flags);
                break;
            }
            default: {
                int flags = b1.j_2.D(7);
                SettingsScreenKt.ConfirmDialog(primaryAction, secondaryAction, composer2, flags);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
