package d0

import androidx.compose.runtime.MutableState
import app.pricing.PricingLoadSuspendLambda
import com.cytelor.ambient.license.PricingConfig
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Effect blocks (`suspend CoroutineScope.() -> Unit`) that the callers' R8 build grouped in one class,
 * picked by [kind]. Kind 10: the pricing dialog's load into [state] (PricingLoadSuspendLambda).
 */
class b0_2(
    private val state: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        val block: suspend () -> Unit = when (kind) {
            @Suppress("UNCHECKED_CAST")
            10 -> { { PricingLoadSuspendLambda(state as MutableState<PricingConfig?>).load() } }
            else -> throw IllegalArgumentException("effect kind $kind")
        }
        @Suppress("UNCHECKED_CAST")
        return block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
    }
}
