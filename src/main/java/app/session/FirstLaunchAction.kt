/*
 * Starts capture when invoked. On a first launch it only raises firstLaunchState; otherwise it
 * dispatches on the saved capture method string to a USB camera start, one of three Shizuku steps,
 * or a screen capture launch. A null method, an unknown string, or "SHIZUKU" with shizukuEnabled
 * false matches no specific branch and ends in launchScreenCapture with false as the last
 * argument.
 */
package app.session

import android.content.Context
import android.media.projection.MediaProjectionManager
import androidx.compose.runtime.MutableState
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import app.assist.ServiceLauncher
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.shizuku.ShizukuManager

class FirstLaunchAction(
    val preferences: PreferencesManager,
    val shizukuEnabled: Boolean,
    val context: Context,
    val firstLaunchState: MutableState<Boolean>,
    val usbLauncher: ActivityResultLauncher<String>,
    val captureMethodState: MutableState<String?>,
    val permissionState: MutableState<Boolean>,
    val shizukuLauncher: ActivityResultLauncher<Intent>,
    val projectionManager: MediaProjectionManager,
    val captureStarter: ComponentActivity,
) : () -> Unit {
    override fun invoke() {
        if (preferences.isFirstLaunch()) {
            firstLaunchState.value = true
        } else {
            // Start capturing the way the saved capture method asks for
            val captureMethod = preferences.captureMethod
            // The order matters. "SHIZUKU" is tried first as running with permission, then running
            // without permission, then not running, and isRunning and hasPermission are queried
            // again for each test.
            if (captureMethod == "USB_UVC") {
                startUsbCamera(context, preferences, usbLauncher, captureMethodState)
            } else if (captureMethod == "SHIZUKU" && shizukuEnabled &&
                ShizukuManager.isRunning() && ShizukuManager.hasPermission()
            ) {
                ServiceLauncher.startShizukuCapture(context)
            } else if (captureMethod == "SHIZUKU" && shizukuEnabled &&
                ShizukuManager.isRunning() && !ShizukuManager.hasPermission()
            ) {
                // The PermissionAction with action 1 sets permissionState to true and starts
                // Shizuku capture when it is invoked.
                ShizukuManager.requestPermission(
                    context,
                    PermissionAction(context, permissionState as MutableState<Any?>, 1),
                )
            } else if (captureMethod == "SHIZUKU" && shizukuEnabled && !ShizukuManager.isRunning()) {
                ShizukuManager.promptStartService(context)
            } else if (captureMethod == "MEDIA_PROJECTION" && preferences.isMediaProjectionUnavailable()) {
                // When media projection is marked unavailable, firstLaunchState is raised just as
                // on a first launch, and captureMethodState is also cleared.
                captureMethodState.value = null
                firstLaunchState.value = true
            } else {
                launchScreenCapture(
                    context,
                    shizukuLauncher,
                    projectionManager,
                    preferences,
                    shizukuEnabled,
                    captureStarter,
                    captureMethodState,
                    false,
                )
            }
        }
    }
}
