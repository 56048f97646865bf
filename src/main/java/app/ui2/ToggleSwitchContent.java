/*
 * Stores the arguments of one HomeComposables.sectionBackground call and replays it with the
 * Composer given to invoke. The second invoke argument is only type-checked. The stored flags,
 * with the lowest bit forced on by the OR (6 becomes 7), pass through b1.j_2.D to form the changed
 * value.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleSwitchContent implements Function2 {

    public final boolean isEnabled;

    public final boolean isSelected;

    public final Function0 onClick;

    public final Function0 onLongClick;

    public final int flags;

    public ToggleSwitchContent(boolean isEnabled, boolean isSelected, Function0 onClick, Function0 onLongClick, int flags) {
        this.isEnabled = isEnabled;
        this.isSelected = isSelected;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();

        int changedFlags = b1.j_2.D(this.flags | 1);
        HomeComposables.sectionBackground(this.isEnabled, this.isSelected, this.onClick, this.onLongClick, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
