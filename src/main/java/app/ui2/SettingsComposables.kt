@file:JvmName("SettingsComposables")

package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.data.SettingsViewModel
import com.cytelor.ambient.license.LicenseState

/**
 * The system section of the settings screen in its card: the licence state ([licenseState], expiry
 * [expireAt]) with its verify and refresh actions, auto start, auto resume, power follow, device
 * type and language ([SystemSettingsCardContent]).
 */
@Composable
fun licenseSection(
    config: AppConfig,
    viewModel: SettingsViewModel,
    licenseState: LicenseState,
    expireAt: Long,
    onVerify: () -> Unit,
    onRefresh: () -> Unit,
    cardPadding: Int,
    spacing: Int,
    cornerRadius: Int,
) {
    val context = LocalContext.current
    SettingsCard(cornerRadius) {
        SystemSettingsCardContent(cardPadding, spacing, licenseState, expireAt, context, onVerify, onRefresh, config, viewModel)
    }
}
