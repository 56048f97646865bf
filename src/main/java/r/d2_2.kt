package r

/**
 * One-argument callbacks that capture nothing, which the callers' R8 build grouped in one class, picked by
 * [kind]. Kind 16 (the brightness for all WLED strips, StripsViewModelLambda): takes the result and shows
 * nothing.
 */
class d2_2(private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        require(kind == 16) { "callback kind $kind" }
    }
}
