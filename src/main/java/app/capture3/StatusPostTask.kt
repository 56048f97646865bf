package app.capture3

import android.util.Log
import app.camera.UsbUvcCapturer
import com.cytelor.ambient.service.ScreenCaptureService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A status step launched on the service scope after a capture event: kind 5 publishes a started
 * MediaProjection session in the foreground notification; the hybrid capture's failures (8
 * SurfaceControl denied, 9 screencap refused, 10 any other) fall back through ensureHybridCapture.
 * Posted as a Runnable by the USB capturer (kind 1: the card cannot be driven), it stops that capturer.
 */
class StatusPostTask(
    private val service: ScreenCaptureService,
    @Suppress("unused") private val completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit, Runnable {
    private var capturer: UsbUvcCapturer? = null

    constructor(capturer: UsbUvcCapturer, kind: Int) : this(capturer.service, null, kind) {
        this.capturer = capturer
    }

    override fun run() {
        Log.w("UsbUvcCapturer", "status $kind: stopping the USB capturer")
        capturer?.stop()
    }

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            5 -> ScreenCaptureService.updateForegroundNotification(service, 1)
            else -> {
                Log.i("ScreenCaptureService", "hybrid status $kind: falling back")
                service.ensureHybridCapture("hybrid_status_$kind")
            }
        }
    }
}
