package preconditions

/** Kotlin's `require` failure as the decompiled strips screen's outlined call names it. */
object Preconditions {
    @JvmStatic fun throwIllegalArgument(message: String): Nothing = throw IllegalArgumentException(message)
}
