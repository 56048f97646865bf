package app.ambient.compose

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine SwitchLambda kind 0 launches when it is called off its owner thread: it runs [task] in the
 * scope's context (the owner's dispatcher). [completion] and [kind] are the decompiled suspend lambda's own.
 */
class LaunchOnThread(
    private val task: () -> Unit,
    @Suppress("unused") private val completion: Continuation<*>?,
    @Suppress("unused") private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = task()
}
