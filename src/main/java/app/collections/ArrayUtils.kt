package app.collections

/** Kotlin's array helpers under the name the decompiled callers use. */
object ArrayUtils {
    /** A fixed-size list view of [array] (Arrays.asList). */
    @JvmStatic
    fun <T> asList(array: Array<out T>): List<T> = array.asList()
}
