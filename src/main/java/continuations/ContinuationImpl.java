package continuations;

import kotlin.coroutines.Continuation;

/** Kotlin's ContinuationImpl (the saved state of a suspend function between suspensions), as R8 named it. */
public abstract class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    protected ContinuationImpl(Continuation completion) {
        super(completion);
    }
}
