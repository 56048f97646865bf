package window

/** How the window extensions' checks resolve in this build: quietly. */
object ExtensionsConfig {
    @JvmField
    val level: SceneMode = SceneMode.QUIET
}
