/*
 * Runs one of eight zero-argument functions over a single captured target, chosen by id. Ids 0 to
 * 6 cast the target to TextFieldSelectionState and call a static helper on the selection state,
 * its gesture class or its Android helpers. Any other id casts the target to
 * TextFieldMagnifierNodeImpl28 for the restart-animation helper.
 */
package androidx.compose.foundation.text.input.internal.selection;

import kotlin.jvm.functions.Function0;

// Shared lambda class: id picks which body runs.
public final class i_2 implements Function0 {
    public final int id;
    /**
     * Typed Object because it holds either a TextFieldSelectionState or a
     * TextFieldMagnifierNodeImpl28. A target that does not match its id fails with
     * ClassCastException only when invoke runs, not in the constructor.
     */
    public final Object target;

    public i_2(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return TextFieldSelectionState$selectionHandleGestures$2$2.g((TextFieldSelectionState) this.target);
            case 1:
                return TextFieldSelectionState.f((TextFieldSelectionState) this.target);
            case 2:
                return TextFieldSelectionState.j((TextFieldSelectionState) this.target);
            case 3:
                return TextFieldSelectionState.c((TextFieldSelectionState) this.target);
            case 4:
                return TextFieldSelectionState_androidKt.a((TextFieldSelectionState) this.target);
            case 5:
                return TextFieldSelectionState_androidKt.c((TextFieldSelectionState) this.target);
            case 6:
                return TextFieldSelectionState_androidKt.e((TextFieldSelectionState) this.target);
            // Reached for id 7 and for any other id above 6 or below 0.
            default:
                return TextFieldMagnifierNodeImpl28$restartAnimationJob$1.g((TextFieldMagnifierNodeImpl28) this.target);
        }
    }
}
