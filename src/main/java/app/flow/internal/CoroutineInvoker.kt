@file:Suppress("UNCHECKED_CAST")

package app.flow.internal

import app.flow.internal.d_2
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

class CoroutineInvoker(private val delegateCollector: d_2, private val recompose: c.j_2) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val action = recompose as suspend (FlowCollector<Any?>, Throwable?) -> Unit
        try {
            delegateCollector.collect(collector)
        } catch (e: Throwable) {
            // The action sees the failure before it is rethrown
            a6.l_2.d(a6.y0_2(e), recompose, e)
            throw e
        }
        // On normal completion the action gets a null cause through a fresh collector: flow {}
        // wraps it in the same safe collector, released even when the action throws.
        flow<Any?> { action(this, null) }.collect(collector)
    }
}
