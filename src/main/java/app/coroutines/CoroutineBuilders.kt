package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** kotlinx.coroutines' `launch` and `coroutineScope` in the form the decompiled Java callers use (its `launch$default`). */
object CoroutineBuilders {
    /**
     * Launches [block] (a `suspend CoroutineScope.() -> Unit`) in [scope]; [defaults] is the
     * default-argument mask: bit 0 leaves [context] out.
     */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: Function2<*, *, *>, defaults: Int): Job {
        val ctx = if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context
        @Suppress("UNCHECKED_CAST")
        return scope.launch(ctx, block = block as suspend CoroutineScope.() -> Unit)
    }

    /** The same, for a suspend lambda written as a class (`suspend (CoroutineScope) -> Any?`). */
    @JvmStatic
    @JvmName("launchSuspend")
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend (CoroutineScope) -> Any?, defaults: Int): Job {
        val ctx = if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context
        return scope.launch(ctx) { block(this) }
    }

    /** `coroutineScope(block)`: runs [block] in a child scope and returns once it and the coroutines it launched end. */
    @JvmStatic
    suspend fun awaitBlock(block: suspend CoroutineScope.() -> Unit) = coroutineScope(block)
}
