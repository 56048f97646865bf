/*
 * Provides a no-argument action that hides something by setting visibleState to false. It also
 * resets a second state to a value chosen by the variant: an empty list, null, or true.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetStateAction implements Function0 {
    public final int variant;
    public final MutableState visibleState;
    public final MutableState targetState;

    public ResetStateAction(MutableState mutableState1, MutableState mutableState2, int variant) {
        this.variant = variant;
        this.visibleState = mutableState1;
        this.targetState = mutableState2;
    }

    @Override
    public final Object invoke() {
        // Every branch sets visibleState to false first. For example, variant 1 then clears the
        // target to null, while variant 7 falls through to the default branch and sets the target
        // to true.
        switch (this.variant) {
            case 0:
                {
                    this.visibleState.setValue(Boolean.FALSE);
                    // Variants 0 and 2 run the same two steps, so the target is left holding an
                    // empty list rather than null.
                    List emptyCollections = CollectionsKt.emptyList();
                    this.targetState.setValue(emptyCollections);
                    break;
                }
            case 1:
                {
                    this.visibleState.setValue(Boolean.FALSE);
                    this.targetState.setValue(null);
                    break;
                }
            case 2:
                {
                    this.visibleState.setValue(Boolean.FALSE);
                    List emptyCollections = CollectionsKt.emptyList();
                    this.targetState.setValue(emptyCollections);
                    break;
                }
            default:
                {
                    this.visibleState.setValue(Boolean.FALSE);
                    // The default branch writes a Boolean instead of a list, so the state passed
                    // as targetState must accept that type for any variant other than 0, 1 or 2.
                    this.targetState.setValue(Boolean.TRUE);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
