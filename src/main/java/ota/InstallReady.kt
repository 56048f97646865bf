/*
 * An InstallResult holding the APK file that is ready for installation.
 */
package ota

import java.io.File

data class InstallReady(val file: File) : InstallResult()
