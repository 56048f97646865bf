/*
 * Performs capture-method side work chosen by kind: kind 0 stops the running capture and restarts
 * it for the named method, and any other kind treats method as a name to resolve through
 * WledDeviceResolver.
 */
package app.capture3

import android.util.Log
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.delay
import wled.WledDeviceResolver

private const val TAG = "ScreenCaptureService"

class CaptureMethodSwitchCoroutine(
    val service: ScreenCaptureService,
    val method: String,
    val kind: Int,
) {

    /**
     * Returns Any? because kind 0 yields Unit while the other branch returns the resolver's
     * result.
     */
    suspend operator fun invoke(): Any? {
        return when (kind) {
            0 -> {
        try {
            service.stopCapture(false)
            // _isRunning stays true for the whole 1200 ms pause after stop and is cleared only
            // afterwards.
            delay(1200)
            service._isRunning.value = false
            Log.i(TAG, "APPLY_CAPTURE_METHOD: released _isRunning before restart ($method)")
            when (method) {
                "SHIZUKU" -> service.startCaptureWithShizuku()
                // USB_UVC needs no restart here
                "USB_UVC" -> Unit
                else -> Log.i(TAG, "APPLY_CAPTURE_METHOD: $method needs UI (resultCode), skip auto-start")
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed, so the caller still gets Unit from the kind 0
            // branch.
            Log.w(TAG, "switch away from USB failed: ${e.message}")
        }
        Unit
            }
            else -> WledDeviceResolver(service).resolveHost(method)
        }
    }
}
