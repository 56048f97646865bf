package app.ui2

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.assist.ServiceLauncher
import app.assist2.ConfigFlows
import app.capture3.CaptureStats
import app.license.ui.ActivationDialog
import app.license.ui.LinkActions
import app.license.ui.OtaUpdateDialog
import app.ambient.compose.SwitchLambda
import app.license.ui.PairCodeDialog
import app.license.ui.PricingScreens
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.assist.AssistService
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.data.SettingsViewModel
import com.cytelor.ambient.license.LicenseManager
import com.cytelor.ambient.license.LicenseState
import com.cytelor.ambient.shizuku.ShizukuManager
import companion2.CompanionInstaller
import companion2.Downloading
import companion2.Idle
import companion2.InstallReady
import companion2.installCompanion
import devicetype.DeviceTypeUtils
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ota.OtaManager

/**
 * The settings screen: performance, capture method, system (licence, auto start, power follow,
 * device type, language), about and remote assist cards, and the save button that applies them to
 * the capture service.
 */
@Composable
fun SettingsScreen(activity: Activity, onBack: () -> Unit) {
    val viewModel: SettingsViewModel = viewModel()
    val config by viewModel.config.collectAsState()
    val scope = rememberCoroutineScope()
    val licenseManager = remember { LicenseManager.getInstance(activity) }
    var license by remember { mutableStateOf(licenseManager.cachedLicense) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        settingsPanel(config, viewModel, 16, 12, 12)
        // While capture runs, what it achieves (the service's figures).
        val service = (activity as? MainActivity)?.captureService
        val running by (service?.ambientStateHolder?.state ?: notRunning).collectAsState()
        val stats by (service?.brightnessState ?: noStats).collectAsState()
        statsPanel(running, stats, 12.dp)
        CaptureMethodSelector(viewModel, 16, 12, 12)
        // The Shizuku guide while Shizuku is the capture method: start it, grant it, capture with it.
        val method by viewModel.captureMethod.collectAsState()
        if (method == "SHIZUKU") {
            SettingsCard(12) {
                ShizukuGuideCard(
                    ShizukuManager.isRunning(), ShizukuManager.hasPermission(),
                    { ServiceLauncher.startShizukuCapture(activity) },
                    { ShizukuManager.requestPermission(activity) {} }, activity,
                )
            }
            // The companion (Shizuku) card: Install fetches, downloads and hands the APK to the
            // installer (installCompanion); while downloading it shows the percent, then the prompt.
            val companion = remember { CompanionInstaller.getInstance(activity) }
            val install by companion.state.collectAsState()
            ShizukuStatusRow(
                install !is Downloading && install !is InstallReady, install, { scope.launch { installCompanion(activity) } },
                { (install as? InstallReady)?.let { companion.installApk(activity, it.file) } }, { companion.state.value = Idle },
                { ShizukuManager.openShizukuApp(activity) }, 16, 12, 12,
            )
        }
        // The licence card's own dialogs: 1 activation, 2 pricing (plans from the vendor, cached 24 h).
        var licenceDialog by remember { mutableStateOf(0) }
        licenseSection(
            config, viewModel, license?.state ?: LicenseState.UNKNOWN, license?.expireAt ?: 0L,
            { scope.launch { license = runCatching { licenseManager.verify() }.getOrNull() ?: license } },
            { scope.launch { license = runCatching { licenseManager.refreshEntitlement() }.getOrNull() ?: license } },
            16, 12, 12,
        )
        Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { licenceDialog = 1 }) { Text(stringResource(R.string.license_btn_activate)) }
            TextButton(onClick = { licenceDialog = 2 }) { Text(stringResource(R.string.license_btn_purchase)) }
        }
        when (licenceDialog) {
            // On a TV the activation goes through the pair-code form (on-screen letter keys).
            1 -> if (DeviceTypeUtils.isTv(activity)) {
                PairCodeDialog({ licenceDialog = 0 }, { licenceDialog = 0; license = licenseManager.cachedLicense })
            } else {
                ActivationDialog({ licenceDialog = 0 }, { licenceDialog = 0; license = licenseManager.cachedLicense }, { licenceDialog = 2 })
            }
            2 -> PricingScreens.PricingDialog({ licenceDialog = 0 }, currentComposer, 0)
        }
        val version: String = remember {
            runCatching { activity.packageManager.getPackageInfo(activity.packageName, 0).versionName }.getOrNull() ?: ""
        }
        val privacyLabel = stringResource(R.string.settings_about_privacy)
        SettingsCard(12) {
            val openPrivacy: () -> Unit = remember(activity) { LinkActions(activity, 1) }
            SettingsCardContent(16, 12, openPrivacy, true, version, activity, privacyLabel).invoke(this)
        }
        // The update check of the about section (as the top bar's context button runs it): its
        // outcome, the time of the last check, and the update dialog while an update waits.
        val otaStatus = remember { mutableStateOf<StripState?>(null) }
        val lastCheck = remember { mutableStateOf(activity.getSharedPreferences("symi_config", 0).getLong("last_check_ms", 0L)) }
        val updateDialog = remember { mutableStateOf(false) }
        val checkUpdate = remember { ProbeAction(scope, otaStatus, OtaManager.instance(activity), activity, updateDialog, lastCheck, 1) }
        AboutUpdateRow(otaStatus.value, lastCheck.value, checkUpdate, 16, 12, 12)
        if (updateDialog.value) UpdatePrompt(activity, updateDialog)
        val assistOn by ConfigFlows.flagFalse.collectAsState()
        val connected by ConfigFlows.falseValue.collectAsState()
        val remaining by ConfigFlows.zeroValue.collectAsState()
        val code by ConfigFlows.nullValue.collectAsState()
        val readOnly by ConfigFlows.flagTrue.collectAsState()
        optionSection(
            assistOn, code, remaining, connected, readOnly, "",
            { activity.startService(Intent(activity, AssistService::class.java)) }, remember(activity) { LinkActions(activity, 3) },
            { ConfigFlows.flagTrue.value = it }, 16, 12, 12,
        )
        val savedText = stringResource(R.string.settings_saved_toast)
        Button(onClick = {
            viewModel.save()
            Toast.makeText(activity, savedText, Toast.LENGTH_SHORT).show()
        }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.settings_save_button))
        }
    }
}

/** One settings card: a rounded Material card holding [content]. */
@Composable
internal fun SettingsCard(cornerRadius: Int, content: @Composable ColumnScope.() -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(cornerRadius.dp), content = content)
}

/** The performance card (fps, brightness, smoothing, no-signal fallback, codec capture). */
@Composable
fun settingsPanel(config: AppConfig, viewModel: SettingsViewModel, cardPadding: Int, spacing: Int, cornerRadius: Int) {
    val recipeExpanded = remember { mutableStateOf(false) }
    val codecEnabled = remember { mutableStateOf(viewModel.isMpCodecCaptureEnabled()) }
    SettingsCard(cornerRadius) {
        PerformanceCardContent(cardPadding, spacing, config, viewModel, recipeExpanded, codecEnabled).invoke(this)
    }
}

/** The capture method card: one chip per method, the saved one selected. */
@Composable
fun CaptureMethodSelector(viewModel: SettingsViewModel, cardPadding: Int, spacing: Int, cornerRadius: Int) {
    val method by viewModel.captureMethod.collectAsState()
    val selected = remember { mutableStateOf(method) }
    SideEffect { selected.value = method }
    val options = listOf(
        "MEDIA_PROJECTION" to stringResource(R.string.first_launch_use_projection),
        "SHIZUKU" to stringResource(R.string.first_launch_use_shizuku),
        "USB_UVC" to stringResource(R.string.first_launch_use_usb),
    )
    SettingsCard(cornerRadius) {
        SectionCardContent(cardPadding, spacing, options, viewModel, selected, 0).invoke(this)
    }
}

private val notRunning = MutableStateFlow(false)
private val noStats = MutableStateFlow(CaptureStats())

/**
 * The remote assist section: [RemoteAssistCard] in a settings card. Before a code is asked for
 * ([showRequest] false) it offers [onStart]; then it shows [code], whether we are [active], the
 * [remainingSeconds], [note], the read-only switch and [onStop].
 */
@Composable
fun optionSection(
    showRequest: Boolean, code: String?, remainingSeconds: Int, active: Boolean, readOnly: Boolean, note: String,
    onStart: () -> Unit, onStop: () -> Unit, onReadOnlyChange: (Boolean) -> Unit,
    cardPadding: Int, spacing: Int, cornerRadius: Int,
) {
    SettingsCard(cornerRadius) {
        RemoteAssistCard(cardPadding, spacing, showRequest, onStart, active, remainingSeconds, note, onStop, code, readOnly, onReadOnlyChange)
    }
}

/**
 * The about section's update check: the outcome of the last check ([status], null before any),
 * when it ran ([lastCheckMs], 0 for never) and the button that runs it ([onCheck]), disabled while
 * a check runs.
 */
@Composable
fun AboutUpdateRow(status: StripState?, lastCheckMs: Long, onCheck: () -> Unit, cardPadding: Int, spacing: Int, cornerRadius: Int) {
    SettingsCard(cornerRadius) {
        Row(
            Modifier.fillMaxWidth().padding(cardPadding.dp),
            horizontalArrangement = Arrangement.spacedBy(spacing.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                val outcome = when (status) {
                    StripState.CHECKING -> R.string.settings_update_checking
                    StripState.UP_TO_DATE -> R.string.ota_up_to_date
                    StripState.UPDATE_AVAILABLE -> R.string.settings_update_available
                    StripState.ERROR -> R.string.settings_update_failed
                    else -> null
                }
                if (outcome != null) Text(stringResource(outcome), style = MaterialTheme.typography.bodyMedium)
                if (lastCheckMs > 0) {
                    Text(
                        stringResource(R.string.settings_update_last_check, DateFormat.getDateTimeInstance().format(Date(lastCheckMs))),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Button(onClick = onCheck, enabled = status != StripState.CHECKING) { Text(stringResource(R.string.top_bar_check_update)) }
        }
    }
}

/** The update that a check found: download, then hand it to the installer; closing cancels the download. */
@Composable
internal fun UpdatePrompt(activity: Activity, shown: MutableState<Boolean>) {
    val ota = remember { OtaManager.instance(activity) }
    // The install step is SwitchLambda kind 16 (the APK to the installer).
    @Suppress("UNCHECKED_CAST")
    OtaUpdateDialog(ota, { ota.startDownload(it) }, SwitchLambda(16, ota, activity) as (java.io.File) -> Unit) {
        ota.cancelDownload()
        shown.value = false
    }
}

/** A confirmation: [onConfirm] resets every setting of the screen to its default, [onDismiss] cancels. */
@Composable
fun ConfirmDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.settings_menu_reset)) },
        text = { Text(stringResource(R.string.settings_reset_message)) },
        confirmButton = { TextButton(onConfirm) { Text(stringResource(R.string.settings_reset_confirm)) } },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.action_cancel)) } },
    )
}
