package window

/** The failure that a failed check throws in SceneMode.THROW. */
class HueActions(message: String) : Exception(message)
