package x5;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** kotlinx.coroutines' {@code launch}, as the callers' R8 build named it: context and start left at their defaults by their bits. */
public final class y {

    private y() {
    }

    public static Job t(CoroutineScope scope, CoroutineContext context, Function2 block, int defaults) {
        CoroutineContext actual = (defaults & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        return BuildersKt.launch(scope, actual, CoroutineStart.DEFAULT, block);
    }
}
