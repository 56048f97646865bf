package a6

import kotlinx.coroutines.flow.FlowCollector

/** A collector that rethrows the upstream's failure on any emission (onCompletion's failure path). */
class y0_2(val e: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw e
}
