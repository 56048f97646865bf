/*
 * Install state pairing companion info with the APK file to install.
 */
package companion2

import java.io.File

data class InstallReady(val info: CompanionInfo, val file: File) : InstallState()
