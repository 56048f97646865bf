package ota

/**
 * No update pending: the start state, the result of a check that found none, and the state a
 * dismissed dialog returns to.
 */
object OtaNoUpdateResult : InstallResult() {
    override fun toString(): String = "NoUpdate"
}
