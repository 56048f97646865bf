/*
 * Starts a capture session along one of two paths chosen by mode. Both paths refresh the
 * foreground notification, call prepareCapture and initSenders, and stop capture with an error
 * message when initSenders reports failure. The Shizuku path tears down earlier capturers and the
 * frame sink, rebinds the Shizuku user service, and leaves the rest of setup to
 * onShizukuServiceBound. The USB path clamps size and frame interval, starts the capture card,
 * marks the session live and launches HealthPollTask and helper tasks. The USB path always clears
 * service.dirty in a finally block. The Shizuku path clears it only on failure and leaves it set
 * once binding is under way.
 */
package app.capture3

import android.util.Log
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.service.ScreenCaptureService
import com.cytelor.ambient.service.ScreenCaptureService.Companion.buildCaptureConfig
import com.cytelor.ambient.service.ScreenCaptureService.Companion.initSenders
import com.cytelor.ambient.service.ScreenCaptureService.Companion.initStripHealth
import com.cytelor.ambient.service.ScreenCaptureService.Companion.prepareCapture
import com.cytelor.ambient.service.ScreenCaptureService.Companion.startMediaProjectionMibox
import com.cytelor.ambient.service.ScreenCaptureService.Companion.stopCapture
import com.cytelor.ambient.service.ScreenCaptureService.Companion.updateForegroundNotification
import com.cytelor.ambient.shizuku.ShizukuManager
import java.io.File
import kotlinx.coroutines.launch

private const val TAG = "ScreenCaptureService"

/**
 * Starts capture through Shizuku (mode 0) or through a USB UVC capture card (any other mode).
 */
class CaptureStartJob(private val service: ScreenCaptureService, private val config: AppConfig, private val mode: Int) {
    fun run() {
        when {
            mode == 0 -> startCaptureWithShizuku()
            else -> startCaptureWithUsbUvc()
        }
    }

    private fun startCaptureWithShizuku() {
        try {
            // The backend is recorded before any setup step, unlike the USB path, which records it
            // only after the card has started.
            service.captureBackend = CaptureMode.SHIZUKU

            // Errors while removing the marker file are swallowed, so a filesystem problem cannot
            // abort startup.
            try {
                val guardFile = File(service.filesDir, "guard_disabled")
                if (guardFile.exists()) guardFile.delete()
            } catch (_: Throwable) {
            }

            updateForegroundNotification(service, 3)
            prepareCapture(service)

            // When initSenders fails, dirty is cleared here before returning, because this path
            // has no finally block.
            if (!initSenders(service)) {
                service.captureErrorState2.value = "All strips failed to connect"
                stopCapture(service, false, 7)
                service.dirty = false
                return
            }

            // Earlier capturers and the frame sink are stopped and nulled before rebinding, so the
            // new session does not feed frames into stale objects.
            service.shizukuCapturer?.stop()
            service.shizukuCapturer = null
            service.captureActive = false
            service.frameSink?.release()
            service.frameSink = null

            service.screencapCapturer?.stop()
            service.screencapCapturer = null

            // Any earlier binding is dropped before the new bind.
            ShizukuManager.unbindUserService()

            Log.i(TAG, "startCaptureWithShizuku: binding UserService…")

            // The rest of the setup runs once the Shizuku UserService is connected.
            val bound = ShizukuManager.bindUserService { svc ->
                service.onShizukuServiceBound(svc, config)
            }

            // A refused bind only clears dirty. No error state is set and capture is not stopped
            // here.
            if (!bound) {
                service.dirty = false
            }
        } catch (e: Exception) {
            Log.e(TAG, "startCaptureWithShizuku error", e)
            service.captureErrorState2.value = e.message ?: "Shizuku start failed"
            stopCapture(service, false, 7)
            service.dirty = false
        }
    }

    private fun startCaptureWithUsbUvc() {
        try {
            updateForegroundNotification(service, 2)

            prepareCapture(service)

            val metrics = service.getDisplayMetrics()
            val convertConfig = buildCaptureConfig(service, config, metrics, 4)

            // This early return leaves dirty to the finally block below.
            if (!initSenders(service)) {
                service.captureErrorState2.value = "All strips failed to connect"
                stopCapture(service, false, 7)
                return
            }

            // The rate is clamped to 8–30 fps, so the interval falls between 33 and 125 ms. For
            // example, 60 fps becomes 30, giving 1000/30 = 33 ms, and 5 fps becomes 8, giving 125
            // ms.
            val sceneFpsCandidate = convertConfig.targetFps.coerceIn(8, 30)
            var usbFpsMs = 1000L / sceneFpsCandidate
            if (usbFpsMs < 33L) usbFpsMs = 33L

            // Each dimension is capped on its own: 1280x720 requests 640x360, while 480x270 is
            // kept unchanged.
            val usbW = if (convertConfig.width > 640) 640 else convertConfig.width
            val usbH = if (convertConfig.height > 360) 360 else convertConfig.height
            val fitUsb = true

            val usbStarted = service.startHdmiCapture(usbW, usbH, usbFpsMs, fitUsb)

            // An existing non-blank error message is kept. The fixed text is written only when
            // nothing was recorded.
            if (!usbStarted) {
                val existing = service.captureErrorState2.value
                if (existing.isNullOrBlank() == true) {
                    service.captureErrorState2.value = "USB capture start failed"
                }
                service.abandonCapture("startHdmiCapture returned false")
                return
            }

            // These values are set only after the card starts. lastFrameAt is zeroed so that
            // HealthPollTask measures the stall from fallbackStartedAt until the first frame
            // arrives.
            service.captureBackend = CaptureMode.USB_UVC
            service.fallbackStartedAt = System.currentTimeMillis()
            service.lastCaptureTimeMs = service.fallbackStartedAt
            service.lastFrameAt = 0L

            service.captureStatusState.value = false
            // Setting ambientState to true is what keeps HealthPollTask's loop running. It is also
            // what the catch block checks to decide whether to keep the session.
            service.ambientState.value = true
            service.captureErrorState2.value = null

            SYMIApp.instance.preferences.isCaptureActive = true
            SYMIApp.instance.preferences.isUsbDetachPending = false

            Log.i(TAG, "Started via USB UVC: ${service.senders.size} strips, request ${usbW}x${usbH} (profile ${convertConfig.width}x${convertConfig.height} @${convertConfig.targetFps}fps)")

            // captureReady is set before the task is submitted, so repeated starts do not queue a
            // second ScreenCaptureTask while the flag stays set.
            if (!service.captureReady) {
                service.captureReady = true
                Log.i(TAG, "mibox yield watch started (poll 1000ms, tag=SYMI_MIBOX)")
                service.bgExecutor.execute(ScreenCaptureTask(service, 1))
            }

            service.registerReceivers()
            // Health polling runs in serviceScope and ends by itself once ambientState is no
            // longer true.
            service.serviceScope.launch { HealthPollTask(service).run() }
            initStripHealth(service)
            service.serviceScope.launch { startMediaProjectionMibox(service) }
        } catch (e: Exception) {
            Log.e(TAG, "startCaptureWithUsbUvc error", e)
            service.captureErrorState2.value = e.message ?: "USB start failed"
            // An exception thrown after ambientState became true keeps the running session with
            // the error recorded. An earlier exception abandons it.
            if (service.ambientState.value == true) {
                Log.w(TAG, "startCaptureWithUsbUvc: session already running — keeping it")
            } else {
                service.abandonCapture("startCaptureWithUsbUvc threw: ${e.message}")
            }
        } finally {
            // This runs on every exit, including the early returns and the caught exceptions.
            service.dirty = false
        }
    }
}
