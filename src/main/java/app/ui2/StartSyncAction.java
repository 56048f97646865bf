/*
 * Marks a load as started and launches LoadStateCoroutine in the given scope. The mode, fixed by
 * the choice of constructor, decides two things: whether statusState is first reset to
 * CardSizeCache.EMPTY, and whether the coroutine receives 0 or 1 as its last argument.
 */
package app.ui2;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import cache.CardSizeCache;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class StartSyncAction implements Function0 {
    public final int mode;
    public final CoroutineScope scope;
    public final MutableState loadingState;
    public final Context context;
    public final MutableState statusState;

    /**
     * Both constructors take the same four values, but the order of the Context and the status
     * MutableState chooses the constructor and so the mode. Context before status gives mode 1;
     * status before Context gives mode 0.
     */
    public StartSyncAction(CoroutineScope $scope, MutableState $loadingState, Context $context, MutableState $statusState) {
        this.mode = 1;
        this.scope = $scope;
        this.loadingState = $loadingState;
        this.context = $context;
        this.statusState = $statusState;
    }

    public StartSyncAction(CoroutineScope $scope, MutableState $loadingState, MutableState $statusState, Context $context) {
        this.mode = 0;
        this.scope = $scope;
        this.loadingState = $loadingState;
        this.statusState = $statusState;
        this.context = $context;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        switch (this.mode) {
            case 0:
                // launch returns immediately and the coroutine runs later, so loadingState is
                // already true when invoke returns.
                this.loadingState.setValue(true);
                // Reset the status before starting the load
                this.statusState.setValue(CardSizeCache.EMPTY);
                // The trailing 0 here, and the 1 in the other branch, match this action's own
                // mode.
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadStateCoroutine(this.context, this.statusState, this.loadingState, null, 0));
                unit = Unit.INSTANCE;
                break;
            default:
                // Mode 1 does not touch statusState, so any earlier status stays in place while
                // the new load runs.
                this.loadingState.setValue(true);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadStateCoroutine(this.context, this.statusState, this.loadingState, null, 1));
                unit = Unit.INSTANCE;
                break;
        }
        return unit;
    }
}
