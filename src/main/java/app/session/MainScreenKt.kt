/*
 * Drives the main activity's Compose screen. It shows an agreement dialog on first launch, then
 * either resumes the saved capture source or shows a picker offering USB camera, Shizuku or screen
 * capture. Remembered flags link clicks to effects: choosing screen capture sets isCapturing,
 * whose effect calls launchScreenCapture, and a granted MediaProjection result sets
 * ledIsStreaming, whose effect calls onRequestPermission. startUsbCamera and the camera permission
 * launcher share the same final steps: start the USB UVC service, mark first launch done and save
 * "USB_UVC". launchScreenCapture returns a Boolean for success and reports errors through the
 * shared usbCameraError state.
 */
@file:JvmName("MainScreenKt")

package app.session

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.service.ScreenCaptureService
import com.cytelor.ambient.shizuku.PermissionAutoConfirmHelper
import com.cytelor.ambient.shizuku.ShizukuManager
import devicetype.DeviceType
import devicetype.DeviceTypeUtils
import ota.OtaManager
import app.assist.ServiceLauncher
import app.state.MapUtils
import app.license.ui.AgreementDialog
import app.license.ui.OtaUpdateDialog

/**
 * Declared as an extension of ComponentActivity, so it can call getSystemService and finish() and
 * pass the activity itself on to capture and installer calls.
 */
@Composable
fun ComponentActivity.MainContent(
    service: ScreenCaptureService?,
    onRequestPermission: () -> Unit
) {
    val navController = rememberNavController()
    val context = LocalContext.current
    val projectionManager = remember {
        getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }
    // remember keeps the same preferences object across recompositions; every capture choice reads
    // and writes it.
    val preferences = remember { SYMIApp.instance.preferences }

    var isFirstLaunch by remember {
        // The agreement dialog shows while the privacy policy has not been accepted; onAgree below
        // only clears this local flag.
        mutableStateOf(!preferences.isPrivacyPolicyAccepted)
    }

    // Detect device type (cached after first computation)
    val deviceType = remember { DeviceTypeUtils.detect(context) }
    val isTvDevice = remember { deviceType != DeviceType.PHONE_OR_TABLET }

    var ledIsStreaming by remember { mutableStateOf(false) }
    var isCapturing by remember { mutableStateOf(false) }
    // Kept as a MutableState object, not a delegated var, because MainScreenAction needs the state
    // itself so it can close the picker.
    val isUsbCapturing = remember { mutableStateOf(false) }
    var showCaptureNotice by remember { mutableStateOf(false) }
    // Holds the latest capture error message. launchScreenCapture and startUsbCamera both clear it
    // and set it.
    val usbCameraError = remember { mutableStateOf<String?>(null) }
    val shizukuAvailable = remember { true }
    var shizukuIsRunning by remember {
        // Gives an initial value at first composition; the effect below reads it again when the
        // screen enters composition.
        mutableStateOf(shizukuAvailable && ShizukuManager.isRunning())
    }
    var shizukuHasPermission by remember {
        mutableStateOf(shizukuAvailable && ShizukuManager.hasPermission())
    }
    val otaManager = remember { OtaManager.instance(context) }
    var showUpdateDialog by remember { mutableStateOf(false) }

    // Refresh the Shizuku state once the screen is shown
    DisposableEffect(Unit) {
        if (shizukuAvailable) {
            shizukuIsRunning = ShizukuManager.isRunning()
            shizukuHasPermission = ShizukuManager.hasPermission()
        }
        // No cleanup is needed, so the effect runs its refresh once when the screen enters
        // composition.
        onDispose { }
    }

    // Result of the MediaProjection permission dialog
    val projectionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK grant records first launch and starts streaming; a cancelled dialog
            // changes nothing.
            preferences.markFirstLaunchDone()
            // Changing this flag to true restarts the LaunchedEffect keyed on ledIsStreaming, and
            // that effect calls onRequestPermission.
            ledIsStreaming = true
        }
    }

    // Result of the camera permission request for USB capture
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // Runs the same steps as startUsbCamera's granted branch. A denial does nothing, and
            // the picker has already closed.
            ServiceLauncher.startUsbUvcCapture(context)
            preferences.markFirstLaunchDone()
            preferences.captureMethod = "USB_UVC"
        }
    }

    // Resume the saved capture source, otherwise let the user pick one
    LaunchedEffect(Unit) {
        // A saved USB choice restarts the camera without a dialog. Any other saved method opens
        // the source picker, and devices other than phones or tablets also get a notice dialog
        // above it.
        if (preferences.captureMethod == "USB_UVC") {
            startUsbCamera(context, preferences, cameraPermissionLauncher, usbCameraError)
        } else {
            showCaptureNotice = deviceType != DeviceType.PHONE_OR_TABLET
            isUsbCapturing.value = true
        }
    }

    LaunchedEffect(isCapturing) {
        if (isCapturing) {
            // Resetting the flag first makes the launch one-shot; the effect restarts for false
            // and does nothing, and the next screen-capture click sets it to true again.
            isCapturing = false
            launchScreenCapture(
                context = context,
                captureLauncher = projectionLauncher,
                projectionManager = projectionManager,
                preferences = preferences,
                shizukuHasPermission = shizukuAvailable,
                activity = this@MainContent,
                usbCameraError = usbCameraError,
                autoConfirm = true
            )
        }
    }

    LaunchedEffect(ledIsStreaming) {
        if (ledIsStreaming) {
            // Runs each time ledIsStreaming becomes true, including at first composition only if
            // it starts out true.
            onRequestPermission()
        }
    }

    when {
        // First launch - show agreement dialog
        isFirstLaunch -> {
            AgreementDialog(
                onAgree = {
                    isFirstLaunch = false
                },
                onDisagree = { finish() }
            )
        }
        // Normal app flow - show main screen with navigation
        else -> {
            // Capture source selection
            if (isUsbCapturing.value) {
                // The notice sits above the picker and only closes itself; the picker stays open
                // until the user chooses or dismisses.
                if (showCaptureNotice) {
                    AlertDialog(
                        onDismissRequest = { showCaptureNotice = false },
                        confirmButton = {
                            TextButton(onClick = { showCaptureNotice = false }) {
                                Text(stringResource(android.R.string.ok))
                            }
                        },
                        title = { Text(stringResource(R.string.error_capture_failed)) },
                        text = { Text(stringResource(R.string.error_projection_unsupported)) }
                    )
                }
                // onUseUsb is a MainScreenAction object rather than a lambda. It gets
                // cameraPermissionLauncher so a denied permission can be requested from here.
                CaptureSourceOptions(
                    captureMethod = preferences.captureMethod,
                    onUseUsb = MainScreenAction(
                        isUsbCapturing,
                        context,
                        preferences,
                        cameraPermissionLauncher,
                        usbCameraError
                    ),
                    onUseShizuku = {
                        isUsbCapturing.value = false
                        if (shizukuHasPermission) {
                            // Shizuku is saved only when permission is already held; otherwise the
                            // picker just closes and the saved method stays as it was.
                            preferences.markFirstLaunchDone()
                            preferences.captureMethod = "SHIZUKU"
                        }
                    },
                    onUseScreen = {
                        isUsbCapturing.value = false
                        preferences.isCaptureActive = true
                        isCapturing = true
                    },
                    onDismiss = { isUsbCapturing.value = false }
                )
            }

            // Update dialog
            if (showUpdateDialog) {
                OtaUpdateDialog(
                    otaManager,
                    { update -> otaManager.startDownload(update) },
                    { file -> otaManager.launchInstaller(this@MainContent, file) },
                    {
                        // The download is cancelled before the dialog hides, so dismissing never
                        // leaves a transfer running in the background.
                        otaManager.cancelDownload()
                        showUpdateDialog = false
                    }
                )
            }

            NavHost(
                navController = navController,
                startDestination = "home"
            ) {
                composable("home") { }
            }
        }
    }
}

/**
 * Returns true once the system capture dialog has launched, or once capture has fallen back to
 * Shizuku. It returns false on any other failure. autoConfirm only decides whether a general
 * failure also clears isCaptureActive.
 */
fun launchScreenCapture(
    context: Context,
    captureLauncher: ActivityResultLauncher<Intent>,
    projectionManager: MediaProjectionManager,
    preferences: PreferencesManager,
    shizukuHasPermission: Boolean,
    activity: ComponentActivity,
    usbCameraError: MutableState<String?>,
    autoConfirm: Boolean
): Boolean {
    return try {
        // The auto-confirm setup has its own try, so a failure there is logged and capture still
        // goes ahead.
        try {
            PermissionAutoConfirmHelper.prepareForDialog(context)
        } catch (t: Throwable) {
            Log.w("MainActivity", "auto-confirm arm failed (ignored): ${t.message}")
        }

        // The Xiaomi workaround runs only when both checks pass, and always before the intent is
        // created.
        if (DeviceTypeUtils.isTv(context) && DeviceTypeUtils.isXiaomiTv(context)) {
            MapUtils.applyXiaomiTvWorkaround(context)
        }

        val captureIntent = projectionManager.createScreenCaptureIntent()
        captureLauncher.launch(captureIntent)
        // This runs only after launch() returns without throwing, so an error left by an earlier
        // attempt is cleared only on success.
        usbCameraError.value = null
        true
    } catch (e: ActivityNotFoundException) {
        Log.e("MainActivity", "MediaProjection permission activity not found", e)
        // The device is marked as lacking MediaProjection before any fallback is tried, so the
        // flag is saved even when the fallback succeeds.
        preferences.setMediaProjectionUnavailable(true)
        usbCameraError.value = context.getString(R.string.error_projection_unsupported)
        // Fallback needs all four conditions: Shizuku as the saved method, the passed flag, and
        // live running and permission checks.
        if (preferences.captureMethod == "SHIZUKU" && shizukuHasPermission && ShizukuManager.isRunning() && ShizukuManager.hasPermission()) {
            Log.i("MainActivity", "Falling back to Shizuku capture")
            ServiceLauncher.startShizukuCapture(activity)
            // A successful fallback replaces the unsupported-projection message with no error, so
            // the caller sees success.
            usbCameraError.value = null
            preferences.markFirstLaunchDone()
            preferences.captureMethod = "SHIZUKU"
            true
        } else {
            false
        }
    } catch (e: Exception) {
        Log.e("MainActivity", "MediaProjection launch failed", e)
        usbCameraError.value = context.getString(R.string.error_capture_failed)
        Toast.makeText(context, R.string.error_capture_failed, Toast.LENGTH_LONG).show()
        if (autoConfirm) {
            // Only the autoConfirm path clears the capture-active flag that onUseScreen set before
            // launching.
            preferences.isCaptureActive = false
        }
        false
    }
}

fun startUsbCamera(
    context: Context,
    preferences: PreferencesManager,
    captureLauncher: ActivityResultLauncher<String>,
    usbCameraError: MutableState<String?>
) {
    // Clearing the error first means a stale message does not stay on screen while the permission
    // request is pending.
    usbCameraError.value = null
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
        PackageManager.PERMISSION_GRANTED) {
        // Permission already granted, start service directly
        ServiceLauncher.startUsbUvcCapture(context)
        preferences.markFirstLaunchDone()
        preferences.captureMethod = "USB_UVC"
    } else {
        // Need to request permission - handled by launcher
        captureLauncher.launch(Manifest.permission.CAMERA)
    }
}

@Composable
fun CaptureSourceOptions(
    captureMethod: String,
    onUseUsb: () -> Unit,
    onUseShizuku: () -> Unit,
    onUseScreen: () -> Unit,
    onDismiss: () -> Unit
) {
    // Detect which method is currently active
    val isUsingUsb = (captureMethod == "USB_UVC")
    val isUsingShizuku = (captureMethod == "SHIZUKU")
    // Any captureMethod other than the two named strings counts as screen capture, so exactly one
    // of the three flags is true.
    val isUsingScreen = (!isUsingUsb && !isUsingShizuku)

    // Focus the button of the active method when the dialog opens
    val autoCaptureFocusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        // Runs once when the dialog is first composed, so the button for the active method starts
        // with focus.
        autoCaptureFocusRequester.requestFocus()
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            val onConfirm = when {
                // The confirm button always repeats the current method. For example, "SHIZUKU"
                // makes it run onUseShizuku and show the label Shizuku.
                isUsingUsb -> onUseUsb
                isUsingShizuku -> onUseShizuku
                else -> onUseScreen
            }
            TextButton(
                onClick = onConfirm,
                modifier = Modifier.focusRequester(autoCaptureFocusRequester)
            ) {
                Text(
                    when {
                        isUsingUsb -> "USB camera"
                        isUsingShizuku -> "Shizuku"
                        else -> "Screen capture"
                    }
                )
            }
        },
        dismissButton = {
            Row {
                // Since exactly one method is active, the row always shows the other two options.
                // For "USB_UVC", that is Shizuku and Screen capture.
                if (!isUsingUsb) {
                    TextButton(onClick = onUseUsb) { Text("USB camera") }
                }
                if (!isUsingShizuku) {
                    TextButton(onClick = onUseShizuku) { Text("Shizuku") }
                }
                if (!isUsingScreen) {
                    TextButton(onClick = onUseScreen) { Text("Screen capture") }
                }
            }
        },
        title = { Text("Capture source") },
        text = {
            Text(
                when {
                    // The body text names the active method, using the same mapping as the confirm
                    // label.
                    isUsingScreen -> "Screen capture"
                    isUsingUsb -> "USB camera"
                    else -> "Shizuku"
                }
            )
        }
    )
}
