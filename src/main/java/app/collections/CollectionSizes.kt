package app.collections

/** Kotlin's collectionSizeOrDefault, which the stdlib keeps internal, for the decompiled Java callers. */
object CollectionSizes {
    /** The size of [iterable] when it is a Collection, else [default]. */
    @JvmStatic
    fun sizeOrDefault(iterable: Iterable<*>, default: Int): Int =
        if (iterable is Collection<*>) iterable.size else default
}
