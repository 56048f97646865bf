package c

import kotlinx.coroutines.flow.FlowCollector

/** The completion action that CoroutineInvoker (onCompletion) runs with the failure or null. */
typealias j_2 = suspend (FlowCollector<Any?>, Throwable?) -> Unit
