package cache

/** R8's name for Kotlin's empty list: what d_2 answers when the peer's certificates can't be read. */
object CardSizeCache {
    @JvmField
    val EMPTY: List<Any?> = emptyList()
}
