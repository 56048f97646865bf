package app.coroutines

import app.coroutine.ContextKey
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A coroutine context element written in Java: it answers get and minusKey for its ContextKey, and these
 * defaults answer the same for the library's keys.
 */
interface ContextElement : CoroutineContext.Element {
    override val key: ContextKey<*>

    fun get(contextKey: ContextKey<*>): ContextElement?

    fun minusKey(contextKey: ContextKey<*>): CoroutineContext

    @Suppress("UNCHECKED_CAST")
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = if (this.key == key) this as E else null

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = if (this.key == key) EmptyCoroutineContext else this
}
