/*
 * Turns a TextFieldMagnifierNodeImpl28 into a one-argument function. When id is 0 the argument is
 * cast to Density and passed with the node to the static g. Any other id casts it to DpSize and
 * passes it with the node to f.
 */
package androidx.compose.foundation.text.input.internal.selection;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.DpSize;

import kotlin.jvm.functions.Function1;

// Shared lambda class: id picks which body runs.
public final class a_2 implements Function1 {

    /**
     * Captured node that is passed as the first argument in both branches, so one node can back
     * both functions.
     */
    public final TextFieldMagnifierNodeImpl28 node;
    public final int id;

    public a_2(TextFieldMagnifierNodeImpl28 textFieldMagnifierNodeImpl28, int i) {
        this.id = i;
        this.node = textFieldMagnifierNodeImpl28;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Only 0 has its own case, so ids 1, 2 or -1 all take the DpSize branch.
        switch (this.id) {
            case 0:
                return TextFieldMagnifierNodeImpl28.g(this.node, (Density) obj);
            default:
                return TextFieldMagnifierNodeImpl28.f(this.node, (DpSize) obj);
        }
    }
}
