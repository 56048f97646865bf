/*
 * Replays one of two composable calls, chosen by kind, which the constructor in use fixes. The
 * String constructor sets kind 0 and routes to NumericKeyboard.drawNumericKeys. The SwitchColors
 * constructor sets kind 1 and routes to y5_2.a. Both kinds share the same fields; payload holds
 * the String or the SwitchColors, and invoke casts it back according to kind.
 */
package app.license.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.material3.SwitchColors;
import y0.y5_2;

public final class DelegatingComposable implements Function2 {
    /**
     * Typed as Object because its content depends on kind: a String when kind is 0, and a
     * SwitchColors when kind is 1.
     */
    public final Object payload;
    public final Function1 onChange;
    public final boolean enabled;
    public final boolean visible;
    public final Modifier modifier;
    public final int flags;
    public final int kind;

    public DelegatingComposable(String textBuffer, Function1 sliderBar,
                                boolean numericPreviewEnabled, boolean numericInputEnabled, Modifier modifier, int flags) {
        this.kind = 0;
        payload = textBuffer;
        onChange = sliderBar;
        enabled = numericPreviewEnabled;
        visible = numericInputEnabled;
        this.modifier = modifier;
        this.flags = flags;
    }

    public DelegatingComposable(boolean enabled, Function1 function1, Modifier modifier, boolean visible, SwitchColors sliderState, int changed, int flags) {
        this.kind = 1;
        this.enabled = enabled;
        this.onChange = function1;
        this.modifier = modifier;
        this.visible = visible;
        this.payload = sliderState;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String textBuffer = (String) this.payload;
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                NumericKeyboard.drawNumericKeys(textBuffer, this.onChange, this.enabled, this.visible, this.modifier, composer, b1.j_2.D(this.flags | 1));
                break;
            // Any kind other than 0 lands here, and the constructors only ever set 0 or 1. The
            // call passes b1.j_2.D(1) and then flags unchanged as the last argument.
            default:
                SwitchColors sliderState = (SwitchColors) this.payload;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                y5_2.a(this.enabled, this.onChange, this.modifier, this.visible, sliderState, composer2, b1.j_2.D(1), this.flags);
                break;
        }
        return Unit.INSTANCE;
    }
}
