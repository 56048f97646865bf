/*
 * Packages the arguments of one of two composable calls so they can be run later as a Function2
 * taking a Composer and a change mask. The constructor chosen fixes kind: the ten-argument form
 * sets 0 and leads to ScreenComponents.inputField, and the nine-argument form sets 1 and leads to
 * Buttons.button. The four Object fields are shared slots whose real type depends on kind, so
 * invoke casts them back. labelRes and maxLength also change meaning between the two forms.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function3;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ButtonColors;
import material.Buttons;

public final class InputFieldWrapper implements Function2 {
    public final int kind;
    public final int labelRes;
    public final int maxLength;
    public final boolean enabled;
    public final Function0 onDismiss;
    /**
     * For kind 0 this holds a Function0, and for kind 1 the button Shape. onSubmit, onReset and
     * focusRequester are reused in the same way to hold ButtonColors, PaddingValues and the
     * Function3 content.
     */
    public final Object onFocusLost;
    public final Object onSubmit;
    public final Object onReset;
    public final Object focusRequester;
    public final Modifier modifier;

    public InputFieldWrapper(int labelRes, int maxLength, boolean enabled, Function0 onDismiss, Function0 onFocusLost, Function0 onSubmit, Function0 onReset, FocusRequester focusRequester, Modifier modifier, int flags) {
        this.kind = 0;
        this.labelRes = labelRes;
        this.maxLength = maxLength;
        this.enabled = enabled;
        this.onDismiss = onDismiss;
        this.onFocusLost = onFocusLost;
        this.onSubmit = onSubmit;
        this.onReset = onReset;
        this.focusRequester = focusRequester;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.kind) {
            case 0: {
                Function0 onFocusLost = (Function0) this.onFocusLost;
                Function0 onSubmit = (Function0) this.onSubmit;
                Function0 onReset = (Function0) this.onReset;
                FocusRequester focusRequester = (FocusRequester) this.focusRequester;
                Composer ct = (Composer) composer;
                ((Integer) changedFlags).getClass();
                // This mask depends on no field, so every kind-0 call sends the same value to
                // inputField.
                int updateChangedFlags = b1.j_2.D(113246209);
                ScreenComponents.inputField(this.labelRes, this.maxLength, this.enabled, this.onDismiss, onFocusLost, onSubmit, onReset, focusRequester, this.modifier, ct, updateChangedFlags);
                break;
            }
            default: {
                Shape shape = (Shape) this.onFocusLost;
                ButtonColors colors = (ButtonColors) this.onSubmit;
                PaddingValues contentPadding = (PaddingValues) this.onReset;
                Function3 content = (Function3) this.focusRequester;
                Composer ct2 = (Composer) composer;
                ((Integer) changedFlags).getClass();
                // In this branch labelRes carries the change mask, ORed with 1, and maxLength is
                // passed last as a further int. For a labelRes of 6, the value given to b1.j_2.D
                // is 7.
                int updateChangedFlags = b1.j_2.D(this.labelRes | 1);
                Buttons.button(this.onDismiss, this.modifier, this.enabled, shape, colors, contentPadding, content, ct2, updateChangedFlags, this.maxLength);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Every argument is kept here, including the two trailing ints, which land in labelRes and
     * maxLength.
     */
    public InputFieldWrapper(Function0 onDismiss, Modifier modifier, boolean enabled, Shape shape, ButtonColors colors, PaddingValues contentPadding, Function3 content, int labelRes, int maxLength) {
        this.kind = 1;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.enabled = enabled;
        this.onFocusLost = shape;
        this.onSubmit = colors;
        this.onReset = contentPadding;
        this.focusRequester = content;
        this.labelRes = labelRes;
        this.maxLength = maxLength;
    }
}
