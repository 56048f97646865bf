/*
 * Draws one of two scene editor pieces, chosen by which constructor built the object. Mode 0 hands
 * a SceneControls value, three change callbacks, a text and two actions to
 * SceneControlsKt.SceneControlsSection. Mode 1 opens a layout node and fills it with a name text
 * field, then a palette button shown only when WledEffectCatalog finds an effect id for the
 * recipe, then a save button shown only while the saved state is false. The seven Object fields
 * serve both modes, so each read casts to whatever the active constructor stored.
 */
package app.ui2;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusRequesterModifierKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import app.license.ui.FocusHighlightKt;
import app.license.ui.TextFieldComposables;
import app.pricing.ClickAction;
import app.textfield.TextFieldCallback;

import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.PreferencesManager;
import com.cytelor.ambient.data.WledEffectCatalog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SceneEditorContent implements Function2 {

    /**
     * The first constructor sets 0 and the second sets 1. invoke treats any value other than 0 as
     * mode 1.
     */
    public final int mode;

    /**
     * Holds the SceneControls in mode 0 and the FocusRequester in mode 1.
     */
    public final Object controlsOrRequester;

    /**
     * Holds the first change callback in mode 0 and the LightRecipe in mode 1.
     */
    public final Object recipeOrOnChange;

    /**
     * In mode 0, stateA to stateE hold the second and third callbacks, the text and the two
     * actions. In mode 1 they hold the name, saved, picker, palette and color states, in that
     * order.
     */
    public final Object stateA;

    public final Object stateB;

    public final Object stateC;

    public final Object stateD;

    public final Object stateE;

    public SceneEditorContent(PreferencesManager.SceneControls sceneControls, Function1 onFirstChange, Function1 onSecondChange, Function1 onThirdChange, String text, Function0 onFirstAction, Function0 onSecondAction, int flags) {
        this.mode = 0;
        this.controlsOrRequester = sceneControls;
        this.recipeOrOnChange = onFirstChange;
        this.stateA = onSecondChange;
        this.stateB = onThirdChange;
        this.stateC = text;
        this.stateD = onFirstAction;
        this.stateE = onSecondAction;
    }

    public SceneEditorContent(FocusRequester focusRequester, LightRecipe lightRecipe, MutableState nameState, MutableState savedState, MutableState pickerState, MutableState paletteState, MutableState colorState) {
        this.mode = 1;
        this.controlsOrRequester = focusRequester;
        this.recipeOrOnChange = lightRecipe;
        this.stateA = nameState;
        this.stateB = savedState;
        this.stateC = pickerState;
        this.stateD = paletteState;
        this.stateE = colorState;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();

                // The changed value comes from the constant 196609 passed through b1.j_2.D. The
                // caller's second argument is only type-checked.
                SceneControlsKt.SceneControlsSection((PreferencesManager.SceneControls) this.controlsOrRequester, (Function1) this.recipeOrOnChange, (Function1) this.stateA, (Function1) this.stateB, (String) this.stateC, (Function0) this.stateD, (Function0) this.stateE, composer, b1.j_2.D(196609));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                // The first argument is true unless the low two bits equal 2; for example, 6 gives
                // false and 7 gives true. The low bit is passed as well. When shouldExecute
                // returns false, the else branch keeps the earlier output.
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // read of the shared arrangement holder, kept for its class initialization
                    Arrangement.Horizontal sharedArrangement = b0.g_2.a;
                    Arrangement.HorizontalOrVertical spacing = b0.g_2.g(10f);
                    Alignment.Horizontal start = Alignment.Companion.getStart();
                    Modifier.Companion companion = Modifier.Companion;
                    // The measure policy combines an arrangement from b0.g_2.g(10f) with start
                    // alignment.
                    MeasurePolicy measurePolicy = b0.t_2.a(spacing, start, composer2, 54);

                    long compositeKey = composer2.getCompositeKeyHashCode();
                    // Folds the 64-bit key into an int by XOR of its high and low halves. For
                    // example, 0x0000000100000002 gives 1 ^ 2 = 3.
                    int compositeKeyHash = (int) (compositeKey ^ compositeKey >>> 32);
                    CompositionLocalMap localMap = composer2.getCurrentCompositionLocalMap();
                    Modifier materialized = ComposedModifierKt.materializeModifier(composer2, companion);

                    ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
                    Function0 constructor = nodeCompanion.getConstructor();
                    // With no applier, b1.j_2.t() runs, and throw null raises a
                    // NullPointerException if t returns.
                    if (composer2.getApplier() == null) {
                        b1.j_2.t();
                        throw null;
                    }
                    // Every child below is emitted inside this node. createNode runs on first
                    // insertion and useNode on later passes, and the node stays open until
                    // endNode.
                    composer2.startReusableNode();
                    if (composer2.getInserting()) {
                        composer2.createNode(constructor);
                    } else {
                        composer2.useNode();
                    }

                    // Both writes need the node opened above to be current. The measure policy and
                    // local map go to o.r0_2.r, then the materialized modifier and a value built
                    // from the key hash go to b1.j_2.B.
                    o.r0_2.r(nodeCompanion, composer2, measurePolicy, composer2, localMap);
                    b1.j_2.B(composer2, materialized, o.r0_2.m(nodeCompanion, composer2, compositeKeyHash, composer2));

                    // Reading stateA and stateB here subscribes this block to both states, so
                    // editing the name or changing the saved flag runs it again.
                    String text = (String) ((MutableState) this.stateA).getValue();
                    boolean booleanValue = ((Boolean) ((MutableState) this.stateB).getValue()).booleanValue();
                    Modifier focusRequester = FocusRequesterModifierKt.focusRequester(companion, (FocusRequester) this.controlsOrRequester);
                    // A new TextFieldCallback is built and handed to L only when f() returns the
                    // sentinel Composer.Companion.getEmpty().
                    Object remembered = composer2.rememberedValue();
                    // A single sentinel is read once and compared by reference in all three
                    // remember checks below.
                    Object empty = Composer.Companion.getEmpty();
                    if (remembered == empty) {
                        remembered = new TextFieldCallback((MutableState) this.stateA, 7);
                        composer2.updateRememberedValue(remembered);
                    }
                    TextFieldComposables.TextFieldContent(text, (Function1) remembered, focusRequester, (Function2) ComposableLambdas.lambdaS, null, null, booleanValue, false, null, false, composer2, 1575984, 3888);

                    // A null id from fxIdOf takes the else branch, which leaves an empty group and
                    // no palette button.
                    if (WledEffectCatalog.INSTANCE.fxIdOf((LightRecipe) this.recipeOrOnChange) != null) {
                        // Each branch opens its own replace group with a distinct key. Switching
                        // branches therefore replaces their remembered slots instead of letting
                        // one branch read the other's.
                        composer2.startReplaceGroup(-294693470);
                        Object rememberedPicker = composer2.rememberedValue();

                        if (rememberedPicker == empty) {
                            // Created once per slot and bound to stateC, the picker state.
                            rememberedPicker = new ClickAction((MutableState) this.stateC, 15);
                            composer2.updateRememberedValue(rememberedPicker);
                        }

                        // The button's content comes from m1.n_2.d around a PaletteButtonContent
                        // that reads the palette and color states.
                        y0.e0_2.b((Function0) rememberedPicker, FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15), false, null, null, null, null, m1.n_2.d(-151534361, new PaletteButtonContent((MutableState) this.stateD, (MutableState) this.stateE, 0), composer2), composer2, 805306374, 508);
                        composer2.endReplaceGroup();
                    } else {
                        composer2.startReplaceGroup(-294097650);
                        composer2.endReplaceGroup();
                    }

                    // While the saved state is true, only an empty group is emitted. While it is
                    // false, a button whose ClickAction is bound to stateB is drawn.
                    if (((Boolean) ((MutableState) this.stateB).getValue()).booleanValue()) {
                        composer2.startReplaceGroup(-293742514);
                        composer2.endReplaceGroup();
                    } else {
                        composer2.startReplaceGroup(-294046190);
                        Object rememberedSave = composer2.rememberedValue();

                        if (rememberedSave == empty) {
                            rememberedSave = new ClickAction((MutableState) this.stateB, 16);
                            composer2.updateRememberedValue(rememberedSave);
                        }
                        y0.e0_2.c((Function0) rememberedSave, FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15), false, null, null, null, ComposableLambdas.lambdaT, composer2, 805306374, 508);
                        composer2.endReplaceGroup();
                    }
                    // Closes the node opened by startReusableNode. Every path inside the if block
                    // reaches this call.
                    composer2.endNode();
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
