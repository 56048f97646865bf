package b1

/**
 * Index callbacks of a lazy list's `items(list, key)` that the callers' R8 build grouped in one class, picked
 * by [kind]. Kind 5: the key of the item at an index, [selector] applied to that entry of [entries].
 */
class v0_2(private val kind: Int, private val selector: Function1<*, *>, private val entries: List<*>) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(index: Any?): Any? {
        require(kind == 5) { "index callback kind $kind" }
        return (selector as (Any?) -> Any?)(entries[index as Int])
    }
}
