package results;

import kotlin.ResultKt;

/** Kotlin's Result helpers as the decompiled Java callers name them. */
public final class ResultUtils {

    private ResultUtils() {
    }

    /** {@code Result.failure(exception)}'s boxed value (runCatching's failure branch). */
    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** Rethrows the exception a failed continuation result holds. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
