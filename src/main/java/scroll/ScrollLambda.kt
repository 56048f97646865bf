package scroll

/** No-argument callbacks of the callers' R8 build, by kind; the tree names kind 8: a drag's cancel, which does nothing. */
class ScrollLambda(@Suppress("UNUSED_PARAMETER") kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
