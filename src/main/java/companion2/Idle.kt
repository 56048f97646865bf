package companion2

/** Nothing in progress: the start state. */
object Idle : InstallState()
