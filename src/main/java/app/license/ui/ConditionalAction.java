/*
 * Runs a target only when a stored boolean allows it, as a no-argument function returning Unit.
 * Kind 0 invokes the target action when condition is false and kind 1 when it is true; any other
 * kind treats target as a text input service adapter and starts stylus handwriting when condition
 * is true.
 */
package app.license.ui;

import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalAction implements Function0 {
    public final int kind;
    public final boolean condition;
    /**
     * Its expected type depends on kind, a Function0 for 0 and 1 and the adapter otherwise; a
     * mismatch throws ClassCastException when invoke casts it.
     */
    public final Object target;

    public ConditionalAction(int kind, Object target, boolean condition) {
        this.kind = kind;
        this.condition = condition;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Function0 function0 = (Function0) this.target;
                if (!this.condition) {
                    function0.invoke();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Function0 function0 = (Function0) this.target;
                if (this.condition) {
                    function0.invoke();
                }
                return Unit.INSTANCE;
            }
            default: {
                LegacyPlatformTextInputServiceAdapter adapter = (LegacyPlatformTextInputServiceAdapter) this.target;
                if (this.condition) {
                    adapter.startStylusHandwriting();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
