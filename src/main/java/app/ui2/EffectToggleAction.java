/*
 * A click callback that replaces the set of selected effect ids held in shared state. Depending on
 * the captured selected flag, it hands the current set and this effect's id to y4.a0_2.p or
 * y4.a0_2.r, then stores the LinkedHashSet that comes back.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.WledEffect;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EffectToggleAction implements Function0 {

    public final boolean selected;

    public final WledEffect effect;

    public final MutableState selectedIds;

    public EffectToggleAction(boolean selected, WledEffect effect, MutableState selectedIds) {
        this.selected = selected;
        this.effect = effect;
        this.selectedIds = selectedIds;
    }

    @Override
    public Object invoke() {
        LinkedHashSet updated;
        if (this.selected) {
            updated = y4.a0_2.p((Set) this.selectedIds.getValue(), this.effect.getId());
        } else {
            updated = y4.a0_2.r((Set) this.selectedIds.getValue(), this.effect.getId());
        }
        // The returned set becomes the new value of the state.
        this.selectedIds.setValue(updated);
        return Unit.INSTANCE;
    }
}
