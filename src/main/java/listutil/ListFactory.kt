package listutil

/** List helpers under the names the decompiled code calls. */
object ListFactory {
    @JvmStatic
    fun lastIndex(list: List<*>): Int = list.lastIndex
}
