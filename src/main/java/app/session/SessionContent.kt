package app.session

import android.app.Activity
import android.content.Context
import android.media.projection.MediaProjectionManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import android.hardware.usb.UsbManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import a.UsbUvcHandler
import app.assist.ServiceLauncher
import app.license.ui.AgreementDialog
import app.license.ui.StatusBarContent
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.service.ScreenCaptureService
import com.cytelor.ambient.shizuku.ShizukuManager
import devicetype.DeviceTypeUtils

/**
 * MainActivity's Compose root: the privacy agreement until it is accepted, then the app's
 * navigation graph, starting at "home".
 */
@Composable
fun SessionContent(activity: MainActivity) {
    val preferences = remember { SYMIApp.instance.preferences }
    var accepted by remember { mutableStateOf(preferences.isPrivacyPolicyAccepted) }
    MaterialTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            if (!accepted) {
                AgreementDialog(
                    onAgree = {
                        preferences.isPrivacyPolicyAccepted = true
                        accepted = true
                    },
                    onDisagree = { activity.finish() },
                )
            } else {
                SessionNavHost(activity)
            }
        }
    }
}

@Composable
private fun SessionNavHost(activity: MainActivity) {
    val preferences = remember { SYMIApp.instance.preferences }
    val navController = rememberNavController()
    val projectionManager = remember {
        activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }
    // The error text of the capture starters, the first-launch chooser flag and Shizuku's state.
    val captureError = remember { mutableStateOf<String?>(null) }
    val chooserShown = remember { mutableStateOf(false) }
    val shizukuAvailable = remember { mutableStateOf(ShizukuManager.isRunning()) }
    val shizukuGranted = remember { mutableStateOf(ShizukuManager.hasPermission()) }
    // Both follow Shizuku while the graph is shown: losing it also drops the permission.
    DisposableEffect(Unit, effect = ShizukuAvailabilityEffect(true, preferences, {}, activity, shizukuAvailable, shizukuGranted))
    // CAMERA for USB capture: a grant starts it, a denial says the card is not available.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        ServiceLauncher.onUsbCameraPermission(activity, preferences, granted)
    }
    // MediaProjection consent: the result is held for the service, which starts capture with it.
    val projectionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            preferences.markFirstLaunchDone()
            ScreenCaptureService.pendingResultCode = result.resultCode
            ScreenCaptureService.pendingResultData = result.data
            ServiceLauncher.ensureScreenCapture(activity)
        }
    }
    val captureService = activity.captureService
    // Once the service is up: resume capture (or a recipe) as the last session left it.
    val addStripGuide = remember { mutableStateOf(false) }
    val projectionRequested = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        AutoResumeJob(preferences, activity, { activity.captureService }, shizukuGranted.value, activity,
            DeviceTypeUtils.detect(activity), projectionLauncher, projectionManager, captureError, addStripGuide,
            chooserShown, cameraLauncher, projectionRequested).run()
    }
    LaunchedEffect(projectionRequested.value) {
        ProjectionPromptJob(projectionRequested, activity, projectionLauncher, projectionManager, preferences,
            shizukuGranted.value, activity, captureError).run()
    }
    // The add-strip guide, once, while no strip is enabled: it leads to the editor.
    if (addStripGuide.value) {
        val close = { addStripGuide.value = false; preferences.markAddStripGuideShown() }
        AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(R.string.strip_add_title)) },
            text = { Text(stringResource(R.string.strips_empty)) },
            confirmButton = {
                TextButton(onClick = { close(); navController.navigate("strip_edit/-1") }) {
                    Text(stringResource(R.string.action_add_strip))
                }
            },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(R.string.got_it)) } },
        )
    }
    // The first-launch chooser of the capture source, raised by the auto-resume or the home
    // screen's Start: the methods' guide text, then one button a method.
    if (chooserShown.value) {
        val usbManager = activity.getSystemService(UsbManager::class.java)
        val onUseUsb = MainScreenAction(chooserShown, activity, preferences, cameraLauncher, captureError)
        AlertDialog(
            onDismissRequest = { chooserShown.value = false },
            text = {
                FirstLaunchText(
                    !preferences.isMediaProjectionUnavailable(),
                    usbManager != null && UsbUvcHandler.findCaptureDevice(usbManager) != null,
                ).invoke(currentComposer, 0)
            },
            // One outlined button a method (StepListContent): the USB card, Shizuku, screen projection.
            confirmButton = {
                StepListContent(false, onUseUsb, false, {
                    chooserShown.value = false
                    if (shizukuGranted.value) {
                        preferences.markFirstLaunchDone()
                        preferences.captureMethod = "SHIZUKU"
                        ServiceLauncher.startShizukuCapture(activity)
                    } else {
                        PermissionAction(activity, shizukuGranted as MutableState<Any?>, 0).invoke()
                    }
                }, false, {
                    chooserShown.value = false
                    preferences.isCaptureActive = true
                    launchScreenCapture(activity, projectionLauncher, projectionManager, preferences,
                        shizukuGranted.value, activity, captureError, true)
                }).invoke(currentComposer, 0)
            },
        )
    }
    // The remote-assist banner above the routes while assist is on (StatusBarContent draws nothing
    // else); its button ends assist.
    Column(modifier = Modifier.fillMaxSize()) {
        StatusBarContent.content(Modifier, currentComposer, 0)
        // The routes (NavGraphSetup): home, light recipes, settings, strips and the strip editor.
        // The builder is kept while what it captures stays, so the graph is not rebuilt on every recomposition.
        val graph = remember(captureService, shizukuGranted.value) {
            NavGraphSetup(
                activity, projectionManager, preferences, activity, cameraLauncher, projectionLauncher, navController,
                captureService, { navController.popBackStack() }, shizukuAvailable, shizukuGranted, captureError,
                shizukuGranted.value, chooserShown,
            )
        }
        NavHost(navController = navController, startDestination = "home", builder = graph)
    }
}
