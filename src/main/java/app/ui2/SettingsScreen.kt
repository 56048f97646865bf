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
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.assist.ServiceLauncher
import app.assist2.ConfigFlows
import app.license.ui.ActivationDialog
import app.license.ui.LinkActions
import app.license.ui.PairCodeDialog
import app.license.ui.PricingScreens
import companion2.CompanionInstaller
import companion2.Downloading
import companion2.Idle
import companion2.InstallReady
import companion2.installCompanion
import com.cytelor.ambient.R
import com.cytelor.ambient.assist.AssistService
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.data.SettingsViewModel
import com.cytelor.ambient.license.LicenseManager
import com.cytelor.ambient.license.LicenseState
import com.cytelor.ambient.shizuku.ShizukuManager
import devicetype.DeviceTypeUtils
import kotlinx.coroutines.launch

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
            SettingsCard(12) {
                SettingsCardContent2(
                    16, 12, install !is Downloading && install !is InstallReady,
                    { scope.launch { installCompanion(activity) } },
                    (install as? Downloading)?.percent, install is InstallReady, install is Downloading,
                    { (install as? InstallReady)?.let { companion.installApk(activity, it.file) } },
                    { companion.state.value = Idle },
                )
            }
        }
        // The licence card's own dialogs: 1 activation, 2 pricing (plans from the vendor, cached 24 h).
        var licenceDialog by remember { mutableStateOf(0) }
        SettingsCard(12) {
            SystemSettingsCardContent(
                16, 12, license?.state ?: LicenseState.UNKNOWN, license?.expireAt ?: 0L, activity,
                { scope.launch { license = runCatching { licenseManager.verify() }.getOrNull() ?: license } },
                { scope.launch { license = runCatching { licenseManager.refreshEntitlement() }.getOrNull() ?: license } },
                config, viewModel,
            )
            Row(Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { licenceDialog = 1 }) { Text(stringResource(R.string.license_btn_activate)) }
                TextButton(onClick = { licenceDialog = 2 }) { Text(stringResource(R.string.license_btn_purchase)) }
            }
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
        val assistOn by ConfigFlows.flagFalse.collectAsState()
        val connected by ConfigFlows.falseValue.collectAsState()
        val remaining by ConfigFlows.zeroValue.collectAsState()
        val code by ConfigFlows.nullValue.collectAsState()
        val readOnly by ConfigFlows.flagTrue.collectAsState()
        SettingsCard(12) {
            RemoteAssistCard(
                16, 12, assistOn, { activity.startService(Intent(activity, AssistService::class.java)) },
                connected, remaining, "", remember(activity) { LinkActions(activity, 3) }, code, readOnly,
                { ConfigFlows.flagTrue.value = it },
            )
        }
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
private fun SettingsCard(cornerRadius: Int, content: @Composable ColumnScope.() -> Unit) {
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
