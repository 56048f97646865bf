/*
 * Asks the LicenseManager instance to refresh the entitlement and stores the result; any thrown
 * failure is swallowed and leaves licenseInfo unchanged.
 */
package app.ui2

import android.content.Context

import androidx.compose.runtime.MutableState

import com.cytelor.ambient.license.LicenseInfo
import com.cytelor.ambient.license.LicenseManager

internal suspend fun refreshLicense(
    context: Context,
    licenseInfo: MutableState<LicenseInfo?>
) {
    runCatching {
        LicenseManager.getInstance(context).refreshEntitlement()
    }.onSuccess {
        licenseInfo.value = it
    }
}
