package app.session

import android.content.Intent
import app.capture3.StartCaptureCoroutine
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.flow.MutableStateFlow
import wled.LightUtils

// The capture service's members as launchCaptureWhenReady and probeWledHosts (ScreenCaptureLauncher.kt)
// name them.

/** Guards the check-and-set of a start: the service itself. */
val ScreenCaptureService.startLock: Any get() = this

/** Whether capture runs. */
val ScreenCaptureService.isRunning: MutableStateFlow<Boolean> get() = _isRunning

/** A start is under way (the service's dirty flag, which its own starts set too). */
var ScreenCaptureService.isStarting: Boolean
    get() = dirty
    set(value) { dirty = value }

/** When the last start was asked for. */
var ScreenCaptureService.startRequestedAt: Long
    get() = startRequestedAtMillis
    set(value) { startRequestedAtMillis = value }

/** The capture's error text. */
val ScreenCaptureService.errorMessage: MutableStateFlow<String?> get() = captureErrorState

/** The strips a start was given, and the config. */
var ScreenCaptureService.activeStrips: List<LedStrip>
    get() = startStrips
    set(value) { startStrips = value }

var ScreenCaptureService.activeConfig: AppConfig?
    get() = startConfig
    set(value) { startConfig = value }

/** Releases the running capturers before a start. */
fun ScreenCaptureService.prepareCapture() = ScreenCaptureService.prepareCapture(this)

/** The MediaProjection start with a consent result, once the caller has marked the start as under way. */
suspend fun ScreenCaptureService.startCapture(resultCode: Int, data: Intent, config: AppConfig) {
    stopRequested = false
    projectionStopped = false
    StartCaptureCoroutine(this, resultCode, data, config).start()
}

/** The WLED JSON client: a probe of /json/info. */
val LightUtils.wledClient: LightUtils get() = LightUtils

fun LightUtils.probe(host: String) = probeHost(host)
