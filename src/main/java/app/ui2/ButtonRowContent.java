/*
 * Stores sixteen values and replays them as one HomeComposables.statusCard call each time it is
 * invoked with a Composer, so the card can be drawn again from the same captured arguments.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.focus.FocusRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonRowContent implements Function2 {

    public final boolean enabled;

    public final boolean selected;

    public final String label;

    public final int iconResId;

    public final int labelResId;

    public final String description;

    public final int flagsA;

    public final boolean flagsB;

    public final boolean flagsC;

    public final Function0 onClickA;

    public final Function0 onClickB;

    public final Function0 onClickC;

    public final Function0 onClickD;

    public final FocusRequester focusRequester;

    public final int flagsD;

    public final int flagsE;

    public ButtonRowContent(boolean enabled, boolean selected, String label, int iconResId, int labelResId, String description, int flagsA, boolean flagsB, boolean flagsC, Function0 onClickA, Function0 onClickB, Function0 onClickC, Function0 onClickD, FocusRequester focusRequester, int flagsD, int flagsE) {
        this.enabled = enabled;
        this.selected = selected;
        this.label = label;
        this.iconResId = iconResId;
        this.labelResId = labelResId;
        this.description = description;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.flagsC = flagsC;
        this.onClickA = onClickA;
        this.onClickB = onClickB;
        this.onClickC = onClickC;
        this.onClickD = onClickD;
        this.focusRequester = focusRequester;
        this.flagsD = flagsD;
        this.flagsE = flagsE;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();

        // The lowest bit of flagsD is forced on before b1.j_2.D runs; for example, 6 becomes 7 and
        // 7 stays 7. flagsE goes to b1.j_2.D as stored.
        int changedFlags = b1.j_2.D(this.flagsD | 1);
        int defaultFlags = b1.j_2.D(this.flagsE);
        // The stored values go in the order they were captured, followed by the composer and the
        // two values derived above.
        HomeComposables.statusCard(this.enabled, this.selected, this.label, this.iconResId, this.labelResId, this.description, this.flagsA, this.flagsB, this.flagsC, this.onClickA, this.onClickB, this.onClickC, this.onClickD, this.focusRequester, composer, changedFlags, defaultFlags);
        return Unit.INSTANCE;
    }
}
