package u5

/** Kotlin's `StringsKt` (kotlin.text), as the callers' R8 build named it. */
object m_2 {
    /** `CharSequence.isBlank()`. */
    @JvmStatic fun z0(text: CharSequence): Boolean = text.isBlank()
}
