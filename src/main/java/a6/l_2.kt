package a6

import kotlinx.coroutines.flow.FlowCollector

object l_2 {
    /** Runs the action on the collector; a new failure keeps the given cause as suppressed. */
    suspend fun d(collector: FlowCollector<Any?>, action: c.j_2, cause: Throwable?) {
        try {
            action(collector, cause)
        } catch (e: Throwable) {
            if (cause != null && cause !== e) e.addSuppressed(cause)
            throw e
        }
    }
}
