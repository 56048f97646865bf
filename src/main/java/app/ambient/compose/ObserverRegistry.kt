package app.ambient.compose

/** A node of registries: SwitchLambda kind 1 adds a child to [observers] while its effect lasts. */
class ObserverRegistry {
    @JvmField val observers: MutableList<ObserverRegistry> = ArrayList()
}
