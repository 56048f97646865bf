package y4

/** Kotlin's `Iterable.joinToString`, as the callers' R8 build named it (null prefix/postfix: none). */
object m_2 {
    @JvmStatic
    fun N(
        items: Iterable<*>,
        separator: CharSequence,
        prefix: CharSequence?,
        postfix: CharSequence?,
        transform: ((Any?) -> CharSequence)?,
        @Suppress("UNUSED_PARAMETER") defaults: Int,
    ): String = items.joinToString(separator, prefix ?: "", postfix ?: "", transform = transform)
}
