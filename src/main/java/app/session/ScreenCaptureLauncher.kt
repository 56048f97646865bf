/*
 * Holds three suspend helpers for a capture session: one starts ScreenCaptureService once the
 * service exists and a capture result is pending, one probes each distinct WLED host among the
 * service's active strips, and one hands a stored Int to a callback after a delay. probeWledHosts
 * reads the activeStrips that launchCaptureWhenReady assigns.
 */
package app.session

import androidx.compose.runtime.MutableState
import app.di.AppComponent
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wled.LightUtils

suspend fun launchCaptureWhenReady(getService: () -> ScreenCaptureService?, pending: MutableState<Boolean>) {
    if (!pending.value) return
    // Wait for the service to become available
    var retries = 0
    // Polls up to 20 times at 100 ms, about two seconds; on timeout getService() stays null, so
    // nothing starts, yet the pending flag is still cleared below.
    while (getService() == null && retries < 20) { delay(100); retries++ }
    val data = ScreenCaptureService.pendingResultData
    if (data != null) {
        getService()?.let { svc ->
            val resultCode = ScreenCaptureService.pendingResultCode
            // The check-and-set under startLock stops two concurrent callers from both starting;
            // this function resets isStarting only when no strip is enabled.
            synchronized(svc.startLock) {
                if (svc.isRunning.value || svc.isStarting) return@let
                svc.isStarting = true
                svc.startRequestedAt = System.currentTimeMillis()
            }
            val app = SYMIApp.instance
            val config = AppComponent.get().repository().loadConfig()
            val enabledStrips = AppComponent.get().repository().loadStrips()
                .filter { it.enabled }
            if (enabledStrips.isEmpty()) {
                svc.errorMessage.value = "No enabled strips"
                svc.isStarting = false
                return@let
            }
            svc.activeStrips = enabledStrips
            svc.activeConfig = config
            svc.prepareCapture()
            svc.serviceScope.launch {
                svc.startCapture(resultCode, data, config)
            }
        }
    }
    // return@let leaves only the let block, so this cleanup runs on every path past the first
    // check and consumes the pending result once.
    pending.value = false
    ScreenCaptureService.pendingResultCode = 0
    ScreenCaptureService.pendingResultData = null
}

// Contacts each distinct WLED host of the enabled strips once
suspend fun probeWledHosts(service: ScreenCaptureService) { service.activeStrips
    .filter { it.enabled && it.deviceType == DeviceType.WLED && it.wledHost.isNotBlank() }
    .map { it.wledHost }
    .distinct().forEach { host -> val client = LightUtils.wledClient
        withContext(Dispatchers.IO) { client.probe(host) } } }

/**
 * Returns at once on null; otherwise waits 600 ms, calls back with the value read before the wait,
 * then sets the state to null, discarding any change made during the wait.
 */
suspend fun reportDelayedValue(state: MutableState<Int?>, callback: (Int) -> Unit) { val value = state.value ?: return
    delay(150 * 4)
    callback(value)
    state.value = null }
