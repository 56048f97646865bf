package app.license.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.unit.Dp;

import ambient.ui.launch.ComposerEmpty;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import lambdas.LambdaFactory;

import shapes.AppShapesKt;
import shapes.ButtonShape;

import strings.StringUtils;

import widgets.AppSwitchButton;

/**
 * Button content for the code field. Its click action is remembered across compositions and
 * rebuilt only when a compared capture changes.
 */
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
        if (composer4.I(i & 1, (i & 3) != 2)) {
            MutableState mutableState = this.loading;
            boolean busy = ActivationDialogKt.readFlag(mutableState);
            MutableState input = this.input;
            // Enabled only while idle and with non-blank input.
            boolean enabled = !busy && !StringUtils.isBlank((String) input.getValue());
            // One value drives both the shape corner and the focus highlight radius, so both are
            // 12 dp.
            float corner = 12;
            ButtonShape shape = AppShapesKt.roundedShape(Dp.constructor_impl(corner));
            Modifier modifier = FocusHighlightKt.tvFocusHighlight(Modifier.Companion, Dp.constructor_impl(corner), 13);
            String code = this.code;
            // Each captured value is compared with the previous composition. A capture left out of
            // changed would leave the remembered action holding a stale value.
            boolean changed = composer4.U(code);
            SoftwareKeyboardController keyboardController = this.keyboardController;
            changed = changed | composer4.U(keyboardController);
            CoroutineScope scope = this.scope;
            changed = changed | composer4.k(scope);
            Context context2 = this.context;
            changed = changed | composer4.k(context2);
            String noPairCodeToast = this.noPairCodeToast;
            changed = changed | composer4.U(noPairCodeToast);
            Function0 onDismiss = this.onDismiss;
            changed = changed | composer4.U(onDismiss);
            String label = this.label;
            changed = changed | composer4.U(label);
            String errorText = this.errorText;
            changed = changed | composer4.U(errorText);
            String placeholder = this.placeholder;
            changed = changed | composer4.U(placeholder);
            Object remembered = composer4.f();
            // Rebuilt only when something changed or nothing is remembered yet. The input, result,
            // loading and visible states are passed but never compared, so swapping those objects
            // does not rebuild the action.
            if (changed || remembered == ComposerEmpty.EMPTY) {
                PairCodeSubmitAction action = new PairCodeSubmitAction(code, keyboardController, scope, input, this.result, mutableState, this.visible, context2, noPairCodeToast, onDismiss, label, errorText, placeholder);
                composer4.L(action);
                remembered = action;
            }
            // enabled is recomputed on every composition, so the button follows loading and input
            // without a new action.
            AppSwitchButton.button((Function0) remembered, modifier, enabled, shape, null, null, null, null,
                    LambdaFactory.create(1471114094, new LabelButtonContent(this.buttonText, 2), composer4), composer4, 805306368, 496);
        } else {
            composer4.A();
        }
        return Unit.INSTANCE;
    }
}
