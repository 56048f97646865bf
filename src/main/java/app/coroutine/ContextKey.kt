package app.coroutine

import kotlin.coroutines.CoroutineContext

/** A coroutine context key, as the app's Java context elements name it. */
interface ContextKey<E : CoroutineContext.Element> : CoroutineContext.Key<E>
