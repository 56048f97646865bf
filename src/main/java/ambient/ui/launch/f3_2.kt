package ambient.ui.launch

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Effect blocks that the callers' R8 build grouped in one class, picked by [kind]. Kind 1: runs [producer]
 * (a `suspend (scope) -> value`, such as l2_2) and stores what it gives in [target].
 */
class f3_2(
    private val producer: Function2<Any?, Any?, Any?>,
    private val target: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        require(kind == 1) { "effect kind $kind" }
        val block: suspend () -> Unit = {
            target.value = suspendCoroutineUninterceptedOrReturn<Any?> { c -> producer.invoke(scope, c) }
        }
        @Suppress("UNCHECKED_CAST")
        return block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
    }
}
