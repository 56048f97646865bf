/*
 * Reads one offset of a shared OffsetState when invoked: kind 0 reads the horizontal value and any
 * other kind the vertical one. The int that is read is widened to float and returned boxed as a
 * Float.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class IntrinsicSizeFunction implements Function0 {
    public final int kind;
    public final OffsetState state;

    public IntrinsicSizeFunction(OffsetState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int value;
        switch (this.kind) {
            case 0:
                value = this.state.offsets.horizontal.getValue();
                break;
            default:
                value = this.state.offsets.vertical.getValue();
                break;
        }
        return Float.valueOf((float) value);
    }
}
