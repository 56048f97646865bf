/*
 * Starts screen capture through MediaProjection with one suspend function that runs the service's
 * start sequence in a fixed order. The order is: foreground setup and a short wait, then
 * projection and display metrics, sender connections and a frame capturer. After those come state
 * flags, receivers, and background health and status tasks. All state is written onto the
 * ScreenCaptureService passed in. Any exception, or a failure to connect strips, records an error
 * message and stops capture, and the dirty flag is cleared on every exit.
 */
package app.capture3

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.service.ScreenCaptureService
import app.camera.FrameCapturer
import app.camera.ReaderScreenCapturer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import wled.DeviceConnection
import devicetype.DeviceInfo
import devicetype.DeviceTypeUtils
import com.cytelor.ambient.SYMIApp

class StartCaptureCoroutine(
    private val service: ScreenCaptureService,
    private val resultCode: Int,
    private val projectionIntent: Intent,
    private val config: AppConfig
) {
    suspend fun start() {
        try {
            service.captureBackend = CaptureMode.MEDIA_PROJECTION
            ScreenCaptureService.updateForegroundNotification(service, 1)
            // The projection is requested only after the notification update, an 800 ms wait and
            // ensureForeground. The diagnostic below checks that a foreground service is running
            // by then.
            delay(800)
            ScreenCaptureService.ensureForeground(service)
            val pm = service.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

            // 诊断：打印本包全部运行 Service + 前台状态，核查 MediaProjection 前台服务要求
            try {
                // A failure of the diagnostic is only logged as a warning and never aborts the
                // start.
                val am = service.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val mine = am.getRunningServices(Int.MAX_VALUE)
                    .filter { it.service.packageName == service.packageName }
                for (rs in mine) {
                    Log.i("ScreenCaptureService", "FG-DIAG svc=${rs.service.shortClassName} isForeground=${rs.foreground} now=${System.currentTimeMillis()} started=${rs.started}")
                }
                val anyFg = mine.any { it.foreground }
                if (!anyFg) Log.e("ScreenCaptureService", "FG-DIAG: 本包没有任何前台服务，MediaProjection 必然被拒")
            } catch (dg: Exception) { Log.w("ScreenCaptureService", "FG-DIAG failed: ${dg.message}") }

            val projection = pm.getMediaProjection(resultCode, projectionIntent)
            service.mediaProjection = projection
            // If getMediaProjection returns null, no callback is registered. The non-null
            // assertion when the capturer is created then throws, and the outer catch turns that
            // into an error and a stop.
            projection?.registerCallback(service.projectionCallback, Handler(Looper.getMainLooper()))
            val metrics = service.getDisplayMetrics()
            service.displayWidth = metrics.widthPixels
            service.displayHeight = metrics.heightPixels
            val dpi = metrics.densityDpi
            val captureConfig = ScreenCaptureService.buildCaptureConfig(service, config, metrics, 4)
            // Returning here still runs the finally block, so dirty is cleared after a failed
            // connect as well.
            if (!ScreenCaptureService.initSenders(service)) {
                service.captureErrorState2.value = "All strips failed to connect"
                ScreenCaptureService.stopCapture(service, false, 7)
                return
            }
            var capturer: FrameCapturer = service.createProjectionCapturer(service.mediaProjection!!, dpi, captureConfig)
            service.activeCapturer = capturer
            // If the first capturer fails to start, it is stopped with errors ignored and replaced
            // by a ReaderScreenCapturer with the same dpi and size. A failure of that second start
            // goes to the outer catch.
            try {
                capturer.start()
            } catch (e: Exception) {
                android.util.Log.w("ScreenCaptureService", "Codec start failed, falling back to ImageReader: ${e.message}")
                // 编码器启动失败 → 回退到 ImageReader（兼容模式）
                try { service.activeCapturer?.stop() } catch (_: Exception) {}
                capturer = ReaderScreenCapturer(service.mediaProjection!!, dpi, captureConfig.width, captureConfig.height,
                    FrameForwarder(service, 8))
                service.activeCapturer = capturer
                capturer.start()
            }
            service.captureBackend = CaptureMode.MEDIA_PROJECTION
            // fallbackStartedAt, lastCaptureTimeMs and lastFrameAt all get the same timestamp.
            service.fallbackStartedAt = System.currentTimeMillis()
            service.lastCaptureTimeMs = service.fallbackStartedAt
            service.captureEnabled = false
            service.restartPending = false
            service.lastFrameAt = service.fallbackStartedAt
            service.captureStatusState.value = true
            // 手机/平板设备：启动 MediaProjection 后再启动混合模式
            if (DeviceTypeUtils.detect(service) == DeviceInfo.PHONE_OR_TABLET && ScreenCaptureService.isScreenCaptureSupported()) {
                service.captureActive = true
                service.startHybridCapture()
            }
            service.ambientState.value = true
            service.captureErrorState2.value = null
            SYMIApp.instance.preferences.isCaptureActive = true
            Log.i("ScreenCaptureService", "Started: ${service.senders.size} strips, capture ${captureConfig.width}x${captureConfig.height} @${captureConfig.targetFps}fps")
            service.senders.forEach { sender ->
                val strip = (sender as DeviceConnection).strip
                Log.i("ScreenCaptureService", "Active strip ${strip.name} host=${strip.wledHost} pos=${strip.position} leds=${strip.effectiveLedCount} start=${strip.wledLedStart} bus=${strip.wledBusIndex}")
            }
            if (service.senders.size == 1) Log.w("ScreenCaptureService", "Only 1 strip active. Dual GPIO needs TWO strips (same IP): Output1=TV surround (e.g. 70 LEDs start 0) + Output2=average (e.g. 16 LEDs start 70).")
            // Receivers and the background health and status tasks start only after every state
            // flag above has been set.
            service.registerReceivers()
            service.serviceScope.launch { HealthPollTask(service).run() }
            ScreenCaptureService.startHealthChecks(service)
            service.serviceScope.launch(block = StatusPostTask(service, null, 5))
        } catch (e: Exception) {
            Log.e("ScreenCaptureService", "startCapture error", e)
            val msg = e.message
            // A null exception message falls back to the text "Start failed".
            service.captureErrorState2.value = msg ?: "Start failed"
            ScreenCaptureService.stopCapture(service, false, 7)
        } finally {
            service.dirty = false
        }
    }
}
