package app.session

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.service.ScreenCaptureService

/**
 * The home screen's capture-mode button: moves the saved capture method on to the next one the
 * device can use (screen recording, Shizuku while its permission is held, the USB capture card)
 * and has the service apply it. [projectionGrantedState] holds Shizuku's permission as granted
 * since the screen was built.
 */
class CaptureModeAction(
    val hasShizukuPermission: Boolean,
    val context: Context,
    val preferences: PreferencesManager,
    val projectionGrantedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val modes = if (hasShizukuPermission || projectionGrantedState.value) listOf("MEDIA_PROJECTION", "SHIZUKU", "USB_UVC") else listOf("MEDIA_PROJECTION", "USB_UVC")
        val next = modes[(modes.indexOf(preferences.captureMethod) + 1) % modes.size]
        preferences.captureMethod = next
        context.startService(
            Intent(context, ScreenCaptureService::class.java).setAction("com.cytelor.ambient.action.APPLY_CAPTURE_METHOD")
        )
    }
}
