package window

/** What a failed check does when resolved: throw its failure, log its message, or stay quiet. */
enum class SceneMode { THROW, NORMAL, QUIET }
