/*
 * Binds a TextFieldSelectionState to a one-argument function. Id 0 casts the argument to Offset
 * for the cursor-handle gesture helper g. Any other id casts it to Throwable for the
 * selection-handle gesture helper g.
 */
package androidx.compose.foundation.text.input.internal.selection;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

// Shared lambda class: id picks which body runs.
public final class h_2 implements Function1 {

    /**
     * Captured state passed as the first argument to whichever helper runs.
     */
    public final TextFieldSelectionState state;

    public final int id;

    public h_2(TextFieldSelectionState textFieldSelectionState, int i) {
        this.id = i;
        this.state = textFieldSelectionState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Every nonzero id takes the Throwable branch.
        switch (this.id) {
            case 0:
                return TextFieldSelectionState$cursorHandleGestures$2$3.g(this.state, (Offset) obj);
            default:
                return TextFieldSelectionState$selectionHandleGestures$2.g(this.state, (Throwable) obj);
        }
    }
}
