package app.capture3

import android.util.Log
import app.coroutines.CoroutineBuilders
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The video fallback's start once the Shizuku UserService answers (ShizukuAvailabilityCallback):
 * the display is scaled so its longer side is [maxDim], held within a binder frame, and
 * ShizukuFallback switches capture to Shizuku at that size and [fps].
 */
class ImageReaderCapturer(
    private val service: ScreenCaptureService,
    private val fps: Int,
    private val maxDim: Int,
    private val quality: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val m = service.getDisplayMetrics()
        val longer = maxOf(m.widthPixels, m.heightPixels).coerceAtLeast(1)
        val scale = minOf(1f, maxDim.toFloat() / longer)
        val (w, h) = ScreenCaptureService.clampBinderSize((m.widthPixels * scale).toInt(), (m.heightPixels * scale).toInt())
        Log.i("ScreenCaptureService", "Video fallback: Shizuku ${w}x$h @${fps}fps q=$quality")
        CoroutineBuilders.launch(service.serviceScope, null, ShizukuFallback(service, w, h, fps, null), 3)
    }
}
