package app.session

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.license.ui.ActivationDialog
import app.license.ui.LinkActions
import app.license.ui.PairCodeDialog
import app.license.ui.PricingScreens
import app.ui2.ConfirmDialog
import app.ui2.MainScreenContent
import app.ui2.SettingsCardContent
import app.ui2.SettingsScreen
import app.ui2.StripState
import app.ui2.UpdatePrompt
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.SettingsViewModel
import devicetype.DeviceTypeUtils

/**
 * The "settings" route: the settings screen under the first commit's top bar (MainScreenContent:
 * back, title, the menu, USB capture through MainActivity's launcher, the update check), with the
 * bar's menu and dialogs; back pops the back stack (NavigationAction code 4).
 */
@Composable
fun SettingsRouteContent(appState: Activity, navController: NavHostController) {
    val onBack = remember(navController) { NavigationAction(navController, 4) }
    val scope = rememberCoroutineScope()
    val menuOpen = remember { mutableStateOf(false) }
    val resetDialog = remember { mutableStateOf(false) }
    val aboutDialog = remember { mutableStateOf(false) }
    val helpDialog = remember { mutableStateOf(false) }
    val licenceDialog = remember { mutableStateOf(false) }
    val pricingDialog = remember { mutableStateOf(false) }
    val updateDialog = remember { mutableStateOf(false) }
    val otaStatus = remember { mutableStateOf<StripState?>(null) }
    Column {
        MainScreenContent(
            onBack, scope, SYMIApp.instance.preferences, appState, (appState as MainActivity).permissionLauncher,
            menuOpen, resetDialog, aboutDialog, helpDialog, licenceDialog, pricingDialog, updateDialog, otaStatus,
        ).invoke(currentComposer, 0)
        SettingsScreen(appState, onBack)
    }
    // The menu, as a dialog of its items (a remote's keys move through them); each raises its dialog.
    if (menuOpen.value) {
        AlertDialog(
            onDismissRequest = { menuOpen.value = false },
            text = {
                Column {
                    for ((label, dialog) in listOf(R.string.settings_menu_reset to resetDialog, R.string.settings_about_card to aboutDialog,
                            R.string.settings_menu_help to helpDialog, R.string.settings_menu_license to licenceDialog)) {
                        TextButton({ menuOpen.value = false; dialog.value = true }) { Text(stringResource(label)) }
                    }
                }
            },
            confirmButton = {},
        )
    }
    // Reset: every setting of the screen back to its default.
    val settings: SettingsViewModel = viewModel()
    if (resetDialog.value) ConfirmDialog({ settings.reset(); resetDialog.value = false }, { resetDialog.value = false })
    // About: the about card's version, links and privacy page; help: how the app is used.
    if (aboutDialog.value || helpDialog.value) {
        val close = { aboutDialog.value = false; helpDialog.value = false }
        val privacyLabel = stringResource(R.string.settings_about_privacy)
        AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(if (aboutDialog.value) R.string.settings_about_card else R.string.settings_menu_help)) },
            text = {
                if (helpDialog.value) Text(stringResource(R.string.settings_help_message))
                else Column { SettingsCardContent(0, 8, remember(appState) { LinkActions(appState, 1) }, true, "", appState, privacyLabel).invoke(this) }
            },
            confirmButton = { TextButton(close) { Text(stringResource(R.string.got_it)) } },
        )
    }
    // Licence: activation (the pair-code form on a TV), whose purchase guide opens the pricing dialog.
    if (licenceDialog.value) {
        val close = { licenceDialog.value = false }
        if (DeviceTypeUtils.isTv(appState)) PairCodeDialog(close, close)
        else ActivationDialog(close, close) { licenceDialog.value = false; pricingDialog.value = true }
    }
    if (pricingDialog.value) PricingScreens.PricingDialog({ pricingDialog.value = false }, currentComposer, 0)
    // The update the context button found: download, then hand it to the installer.
    if (updateDialog.value) UpdatePrompt(appState, updateDialog)
    val upToDate = stringResource(R.string.ota_up_to_date)
    LaunchedEffect(otaStatus.value) {
        if (otaStatus.value == StripState.UP_TO_DATE) Toast.makeText(appState, upToDate, Toast.LENGTH_SHORT).show()
    }
}
