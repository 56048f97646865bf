/*
 * An InstallResult holding a failure message; toString prints it as Failed(message=...).
 */
package ota

data class InstallFailed(val message: String) : InstallResult() {
    override fun toString(): String = "Failed(message=$message)"
}
