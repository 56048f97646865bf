/*
 * Resumes capture after the screen turns on, picking a recovery path by backend and device type.
 * USB_UVC reopens HDMI capture only if no frame arrived soon after wake. A phone with capture
 * disabled but an active capturer is rebound through hybrid capture, and a TV with a media
 * projection restarts its virtual display. The remaining cases go to hybrid capture.
 * captureRunning3 stays true for the whole run and is cleared in finally, and backoffAttempts is
 * reset only when a path completes without throwing.
 */
package app.capture3

import android.util.Log
import com.cytelor.ambient.service.ScreenCaptureService
import devicetype.DeviceInfo
import devicetype.DeviceTypeUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

private const val TAG = "ScreenCaptureService"

internal class ScreenOnResumeTask(
    private val service: ScreenCaptureService,
    private val stalledMs: Long,
) {
    suspend fun run() {
        try {
            service.captureRunning3 = true
            val isPhoneDevice = DeviceTypeUtils.detect(service) == DeviceInfo.PHONE_OR_TABLET

            if (service.captureBackend == CaptureMode.USB_UVC) {
                // Give the HDMI source time to deliver a frame after wake before reopening.
                delay(1400)
                val last = service.lastFrameAt
                // A lastFrameAt of 0 or less means no frame was seen, so age becomes
                // Long.MAX_VALUE and forces a reopen. Otherwise a frame 2000 ms old gives age
                // 2000, which exceeds 1500 and also reopens, while a 900 ms old frame leaves
                // capture alone.
                val age = if (last > 0) System.currentTimeMillis() - last else Long.MAX_VALUE
                if (age > 1500L) {
                    Log.i(
                        TAG,
                        "Screen ON: no HDMI frame after wake (age=${age}ms) — reopening capture",
                    )
                    // errorCount and lastRestartMs are zeroed before the reopen, so it starts with
                    // no prior errors or restart time recorded.
                    service.errorCount = 0
                    service.lastRestartMs = 0L
                    service.reopenHdmiCapture("screen_on", age)
                }
            } else if (isPhoneDevice && !service.captureEnabled && service.activeCapturer != null) {
                Log.i(TAG, "Screen ON: poke/rebind VirtualDisplay (stalled=${stalledMs}ms)")
                service.throttleOfflineProbe(true)
                service.ensureHybridCapture("screen_on")
            } else if (!isPhoneDevice && !service.captureEnabled && service.mediaProjection != null) {
                Log.i(TAG, "Screen ON: restart VirtualDisplay (TV stalled ${stalledMs}ms)")
                // When restartVirtualDisplayCapture returns false, hybrid capture is tried
                // instead.
                if (!service.restartVirtualDisplayCapture()) {
                    service.ensureHybridCapture("screen_on_tv_fallback")
                }
            } else {
                Log.i(TAG, "Screen ON: hybrid capture (stalled=${stalledMs}ms phone=$isPhoneDevice)")
                service.ensureHybridCapture("screen_on")
            }
            service.backoffAttempts = 0
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "resumeCaptureAfterScreenOn: ${e.message}")
            service.ensureHybridCapture("screen_on_exception")
        } finally {
            service.captureRunning3 = false
        }
    }
}
