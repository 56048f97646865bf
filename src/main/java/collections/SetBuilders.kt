package collections

/** Set builders for Java callers (kotlin.collections.SetsKt under a short name). */
object SetBuilders {
    /** A read-only set of [elements], in their order. */
    @JvmStatic
    fun <T> setOf(elements: Array<out T>): Set<T> = kotlin.collections.setOf(*elements)
}
