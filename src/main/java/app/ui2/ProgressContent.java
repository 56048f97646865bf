/*
 * Stores the arguments of one SettingsScreenKt.AboutUpdateRow call and replays that call with the
 * Composer passed to invoke.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ProgressContent implements Function2 {

    public final StripState owner;

    public final long colorValue;

    public final Function0 onClick;

    public final int valueA;

    public final int valueB;

    public final int valueC;

    public ProgressContent(StripState owner, long colorValue, Function0 onClick, int valueA, int valueB, int valueC, int flags) {
        this.owner = owner;
        this.colorValue = colorValue;
        this.onClick = onClick;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();

        // The changed value always comes from the constant 1, so no stored value affects it. The
        // second invoke argument is only checked by the cast above.
        int changedFlags = b1.j_2.D(1);
        SettingsScreenKt.AboutUpdateRow(this.owner, this.colorValue, this.onClick, this.valueA, this.valueB, this.valueC, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
