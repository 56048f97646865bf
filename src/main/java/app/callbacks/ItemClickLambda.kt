package app.callbacks

/** A click that hands its [item] to [onItem] (a TV size, a device found on the LAN); [kind] picks nothing else. */
class ItemClickLambda<T>(
    @JvmField val kind: Int,
    @JvmField val onItem: (T) -> Unit,
    @JvmField val item: T,
) : () -> Unit {
    override fun invoke() = onItem(item)
}
