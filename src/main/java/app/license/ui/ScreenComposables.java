/*
 * Serves as a two-argument composable body that holds one action, with kind choosing which control
 * or screen invoke draws for it. Cases 1 and 2 delegate straight to PricingDialog and iconButton.
 * Every other case first runs the composer's skip check on the flags argument and, when it may
 * run, draws a button, surface or titled container wired to the action; otherwise it calls
 * skipToGroupEnd. Case 8 nests a new instance of kind 10 as the container's navigation slot, so
 * those two cases work together.
 */
package app.license.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import androidx.compose.runtime.ProvidableCompositionLocal;

import app.ui2.DialogComposables;
import app.ui2.HomeComposables;
import app.ui2.SceneButtons;
import app.ui2.SceneComposables;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import lambdas.ComposeLambda;
import androidx.compose.runtime.internal.ComposableLambda;
import lambdas.LambdaFactory;

import androidx.compose.foundation.layout.PaddingValues;

import shapes.AppShapesKt;
import androidx.compose.ui.graphics.Shape;

import widgets.ActionButton;
import widgets.AppColors;
import widgets.AppSwitchButton;
import androidx.compose.material3.ButtonColors;
import widgets.ButtonStyleDefaults;
import widgets.ColorSurface;
import androidx.compose.material3.TopAppBarColors;
import widgets.ContentStyleDefaults;
import widgets.LabeledContainer;
import widgets.LocalAppColors;

public final class ScreenComposables implements Function2 {
    public final int kind;
    public final Function0 action;

    /**
     * The first argument is not stored; this constructor and the two-argument one below set up the
     * same two fields.
     */
    public ScreenComposables(int ignored, int kind, Function0 function0) {
        this.kind = kind;
        this.action = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Function0 action = this.action;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                // The body runs unless the low two bits of flags equal 2 and the composer lets the
                // group be skipped; when it is skipped, skipToGroupEnd leaves the previous output
                // in place. Cases 0 and 3 through 11 and the default repeat this check.
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    // Case 0 uses ComposableLambdas.lambda2 as the button content, the same object
                    // that class also exposes as buttonContent.
                    ComposeLambda content = ComposableLambdas.lambda2;
                    AppSwitchButton.plainButton(this.action, null, false, null, null, null, content, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            // Cases 1 and 2 do not read the second argument and pass a value from b1.j_2.D instead
            // of the incoming flags.
            case 1: {
                Composer composer2 = (Composer) obj;
                PricingScreens.PricingDialog(action, composer2, b1.j_2.D(7));
                return unit;
            }
            case 2: {
                Composer composer2 = (Composer) obj;
                HomeComposables.iconButton(action, composer2, b1.j_2.D(1));
                return unit;
            }
            // Case 3 draws the same plain button as case 0, with the scene confirm label as
            // content.
            case 3: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    AppSwitchButton.plainButton(this.action, null, false, null, null, null, SceneComposables.confirmLabel, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            case 4: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    // The wrapped action is cached in the composition: a new d_2 wrapper is built
                    // only when action changed or nothing has been remembered yet, so
                    // recompositions with the same action reuse one instance and the button gets
                    // the same callback object each time.
                    boolean changed = composer2.changed(action);
                    Object remembered = composer2.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new androidx.navigation.internal.d_2(10, action);
                        composer2.updateRememberedValue(remembered);
                    }
                    ActionButton.iconButton((Function0) remembered, FocusHighlightKt.tvFocusHighlight(Modifier.Companion, 0.0F, 15), false, null, null, SceneComposables.iconContent,
                            composer2, 1572864, 60);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            // Cases 5 to 7 add a focus highlight modifier before drawing their button, with 12, 12
            // and 20 as its float argument.
            case 5: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    Modifier modifier = FocusHighlightKt.tvFocusHighlight(Modifier.Companion, 12f, 13);
                    AppSwitchButton.button(this.action, modifier, false, null, null, null, null, null, SceneButtons.primaryLabel, composer2, 805306368,
                            508);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            case 6: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    Modifier modifier = FocusHighlightKt.tvFocusHighlight(Modifier.Companion, 12f, 13);
                    AppSwitchButton.plainButton(this.action, modifier, false, null, null, null, SceneButtons.secondaryLabel, composer2, 805306368, 508);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            case 7: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    Modifier modifier = FocusHighlightKt.tvFocusHighlight(Modifier.Companion, 20f, 13);
                    ActionButton.iconButton(this.action, modifier, false, null, null, SceneButtons.iconContent, composer2, 1572864, 60);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            // Case 8 draws a titled container whose navigation slot is a composable lambda over a
            // new ScreenComposables of kind 10 bound to the same action; the two-argument
            // constructor sets that kind directly.
            case 8: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    ComposableLambda navigation = LambdaFactory.create(1684195866, new ScreenComposables(10, action), composer2);
                    float height = ContentStyleDefaults.height;
                    ProvidableCompositionLocal localAppColors = LocalAppColors.colors;
                    // Content colors are contentPrimary and contentSecondary from the AppColors
                    // provided through the composition local.
                    TopAppBarColors contentStyle = ContentStyleDefaults.colors(((AppColors) composer2.consume(localAppColors)).contentPrimary, ((AppColors) composer2.consume(localAppColors)).contentSecondary, composer2, 54);
                    LabeledContainer.container(DialogComposables.title, null, navigation, null, 0.0F, null, contentStyle, composer2, 390, 186);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            // Case 9 draws a clickable surface with the action, a rounded shape of 16 and the
            // accent and onAccent colors from the current AppColors.
            case 9: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    ProvidableCompositionLocal localAppColors = LocalAppColors.colors;
                    long accent = ((AppColors) composer2.consume(localAppColors)).accent;
                    long onAccent = ((AppColors) composer2.consume(localAppColors)).onAccent;
                    Shape shape = AppShapesKt.roundedShape(16f);
                    ColorSurface.surface(this.action, null, shape, accent, onAccent, null, composer2, 12582912);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            // Case 10 is also the body case 8 places in its navigation slot, and shows the close
            // icon bound to the action.
            case 10: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    ActionButton.iconButton(this.action, null, false, null, null, DialogComposables.closeIcon, composer2, 1572864, 62);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            // Case 11 builds button colors from the AppColors container color and uses a rounded
            // shape of 12 before drawing the action label button.
            case 11: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    PaddingValues padding = ButtonStyleDefaults.padding;
                    ButtonColors colors = ButtonStyleDefaults.colors(((AppColors) composer2.consume(LocalAppColors.colors)).container, 0L, composer2, 14);
                    Shape shape = AppShapesKt.roundedShape(12f);
                    AppSwitchButton.button(this.action, null, false, shape, colors, null, null, null, DialogComposables.actionLabel, composer2, 805306368, 486);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            // Any kind other than 0 through 11 lands here and draws a plain button with the
            // dismiss label.
            default: {
                Composer composer2 = (Composer) obj;
                int flags = (Integer) obj2;
                if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
                    AppSwitchButton.plainButton(this.action, null, false, null, null, null, DialogComposables.dismissLabel, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
        }
    }

    /**
     * Case 8 builds its navigation instance through this form, which takes kind first and has no
     * unused argument.
     */
    public ScreenComposables(int kind, Function0 function0) {
        this.kind = kind;
        this.action = function0;
    }
}
