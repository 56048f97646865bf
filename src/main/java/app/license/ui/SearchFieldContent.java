/*
 * Draws the submit button of an entry form as a two-argument composable body, built from captured
 * strings, services and four MutableState holders. The button is enabled only while loading is
 * false and the input text is not blank. Its click handler is a PairCodeSubmitAction kept in the
 * composition and rebuilt only when one of its compared inputs changes, and its label is a
 * composable lambda showing buttonText.
 */
package app.license.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.unit.Dp;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import lambdas.LambdaFactory;

import shapes.AppShapesKt;
import androidx.compose.ui.graphics.Shape;

import strings.StringUtils;

import widgets.AppSwitchButton;

public final class SearchFieldContent implements Function2 {
    public final String code;
    public final SoftwareKeyboardController keyboardController;
    public final CoroutineScope scope;
    public final Context context;
    public final String noPairCodeToast;
    public final Function0 onDismiss;
    public final String label;
    public final String errorText;
    public final String placeholder;
    public final MutableState loading;
    public final MutableState input;
    public final MutableState result;
    public final MutableState visible;
    public final String buttonText;

    public SearchFieldContent(String code, SoftwareKeyboardController keyboardController, CoroutineScope scope, Context context, String noPairCodeToast, Function0 onDismiss, String label,
            String errorText, String placeholder, MutableState loading, MutableState input, MutableState result, MutableState visible, String buttonText) {
        this.code = code;
        this.keyboardController = keyboardController;
        this.scope = scope;
        this.context = context;
        this.noPairCodeToast = noPairCodeToast;
        this.onDismiss = onDismiss;
        this.label = label;
        this.errorText = errorText;
        this.placeholder = placeholder;
        this.loading = loading;
        this.input = input;
        this.result = result;
        this.visible = visible;
        this.buttonText = buttonText;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer4 = (Composer) obj;
        int i = (Integer) obj2;
        // Runs the body unless the low two bits of flags equal 2 and the composer lets the group
        // be skipped; otherwise skipToGroupEnd keeps the previous output.
        if (composer4.shouldExecute((i & 3) != 2, i & 1)) {
            MutableState mutableState = this.loading;
            // The loading and input values are read during composition, so a change to either
            // state recomposes this body and recomputes enabled.
            boolean busy = ActivationDialogKt.readFlag(mutableState);
            MutableState input = this.input;
            // Enabled only while idle and with non-blank input.
            boolean enabled = !busy && !StringUtils.isBlank((String) input.getValue());
            // The same value 12 feeds both the button's rounded shape and the focus highlight
            // modifier.
            float corner = 12;
            Shape shape = AppShapesKt.roundedShape((float) corner);
            Modifier modifier = FocusHighlightKt.tvFocusHighlight(Modifier.Companion, (float) corner, 13);
            String code = this.code;
            // Each captured value the action needs is compared with the last composition and the
            // results are or-ed, so any single change forces a new action. Strings, the keyboard
            // controller and onDismiss use changed, while the scope and context use
            // changedInstance, which compares by identity.
            boolean changed = composer4.changed(code);
            SoftwareKeyboardController keyboardController = this.keyboardController;
            changed = changed | composer4.changed(keyboardController);
            CoroutineScope scope = this.scope;
            changed = changed | composer4.changedInstance(scope);
            Context context2 = this.context;
            changed = changed | composer4.changedInstance(context2);
            String noPairCodeToast = this.noPairCodeToast;
            changed = changed | composer4.changed(noPairCodeToast);
            Function0 onDismiss = this.onDismiss;
            changed = changed | composer4.changed(onDismiss);
            String label = this.label;
            changed = changed | composer4.changed(label);
            String errorText = this.errorText;
            changed = changed | composer4.changed(errorText);
            String placeholder = this.placeholder;
            changed = changed | composer4.changed(placeholder);
            Object remembered = composer4.rememberedValue();
            // The input, result, loading and visible holders are not compared; the action receives
            // the holder objects themselves.
            if (changed || remembered == Composer.Companion.getEmpty()) {
                PairCodeSubmitAction action = new PairCodeSubmitAction(code, keyboardController, scope, input, this.result, mutableState, this.visible, context2, noPairCodeToast, onDismiss, label, errorText, placeholder);
                composer4.updateRememberedValue(action);
                remembered = action;
            }
            // The label comes from LambdaFactory.create with a fixed integer and a
            // LabelButtonLambda over LabelButtonContent built from buttonText.
            AppSwitchButton.button((Function0) remembered, modifier, enabled, shape, null, null, null, null,
                    LambdaFactory.create(1471114094, new LabelButtonLambda(new LabelButtonContent(this.buttonText, 2)), composer4), composer4, 805306368, 496);
        } else {
            composer4.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
