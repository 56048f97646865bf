/*
 * Install state carrying companion info with no file attached yet.
 */
package companion2

data class ReadyToDownload(val info: CompanionInfo) : InstallState()
