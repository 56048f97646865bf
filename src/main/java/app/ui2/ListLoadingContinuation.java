/*
 * Coroutine body that takes a loaded list, stores it in one Compose state and then clears a
 * loading flag held in another. create makes a fresh instance that shares the same two states and
 * variant and records the incoming list in data. invoke calls create and runs invokeSuspend at
 * once with Unit. Both variants do the same work, and the body never suspends, so a run completes
 * within the invoke call.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ListLoadingContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the list passed to create; it is only set on the copies create returns, so
     * invokeSuspend must run on such a copy.
     */
    public Object data;
    public final MutableState listState;
    public final MutableState loadingState;

    /**
     * Only 0 and non-zero are told apart; create passes 1 for every non-zero variant.
     */
    public final int variant;

    public ListLoadingContinuation(MutableState mutableState, MutableState mutableState2, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.listState = mutableState;
        this.loadingState = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.variant) {
            case 0:
                ListLoadingContinuation listLoadingContinuation = new ListLoadingContinuation(this.listState, this.loadingState, continuation, 0);
                listLoadingContinuation.data = obj;
                return listLoadingContinuation;
            default:
                ListLoadingContinuation listLoadingContinuation2 = new ListLoadingContinuation(this.listState, this.loadingState, continuation, 1);
                listLoadingContinuation2.data = obj;
                return listLoadingContinuation2;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        switch (i) {
            case 0:
                // The first argument is cast to List, so passing anything else throws
                // ClassCastException before any state changes.
                ListLoadingContinuation listLoadingContinuation = (ListLoadingContinuation) create((List) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                listLoadingContinuation.invokeSuspend(unit);
                return unit;
            default:
                ListLoadingContinuation listLoadingContinuation2 = (ListLoadingContinuation) create((List) obj, (Continuation) obj2);
                Unit unit2 = Unit.INSTANCE;
                listLoadingContinuation2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.variant;
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.loadingState;
        MutableState mutableState2 = this.listState;
        switch (i) {
            case 0:
                List list = (List) this.data;
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the resume value is a failed Result, which leaves both states
                // untouched.
                ResultKt.throwOnFailure(obj);
                // The list is written before the loading flag goes false, so code reacting to the
                // flag finds the new list already set.
                mutableState2.setValue(list);
                mutableState.setValue(false);
                break;
            default:
                List list2 = (List) this.data;
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                mutableState2.setValue(list2);
                mutableState.setValue(false);
                break;
        }
        return unit;
    }
}
