package companion2

/** The companion's metadata is being fetched. */
object InstallStarted : InstallState()
