package app.flow.internal

/** The upstream flow that CoroutineInvoker (kotlinx.coroutines' onCompletion) collects. */
typealias d_2 = kotlinx.coroutines.flow.Flow<Any?>
