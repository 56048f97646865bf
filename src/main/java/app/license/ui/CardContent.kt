package app.license.ui

/**
 * The strip screens' callbacks that the shared click handler (MainScreenAction) calls: importing a
 * Home Assistant light as a strip, and switching a strip's streaming with a result callback.
 */
interface CardContent {
    operator fun invoke(entityId: String, baseUrl: String, name: String)

    operator fun invoke(stripId: Long, streaming: Boolean, onDone: (Boolean) -> Unit)
}
