/*
 * Install state carrying the message shown to the user on failure.
 */
package companion2

data class Failed(val message: String) : InstallState()
