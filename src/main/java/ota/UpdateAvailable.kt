/*
 * An InstallResult holding the OtaUpdateInfo of an available update.
 */
package ota

import com.cytelor.ambient.license.OtaUpdateInfo

data class UpdateAvailable(val info: OtaUpdateInfo) : InstallResult()
