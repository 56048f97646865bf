/*
 * Holds three self-rescheduling tick loops chosen by kind. Kind 0 pushes the latest strip frames
 * to every sender about every 40 ms on captureHandler. Kind 1 polls Shizuku every 8 s until it is
 * ready, gives up after 15 tries or cancels when capture starts another way. Any other kind
 * watches a yielded sync peer every 30 s on mainHandler.
 */
package app.capture3

import android.util.Log
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.network.StripMode
import com.cytelor.ambient.service.ScreenCaptureService
import com.cytelor.ambient.shizuku.ShizukuManager
import com.cytelor.ambient.shizuku.ShizukuRootStarter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import wled.WledSender

private const val TAG = "ScreenCaptureService"

class CaptureTickRunnable(
    val service: ScreenCaptureService,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
        val startedFailures = service.consecutiveFailures
        if (!service.handlerReady) return
        if (service.consecutiveFailures == startedFailures && service.handlerReady) {
            // The loop reposts itself before the gating checks below, so it keeps ticking while
            // capture is paused and stops only when handlerReady is false.
            service.captureHandler?.postDelayed(this, 40)
        }
        if (!service._isRunning.value || ScreenCaptureService.captureBlocked ||
            !service.connected || !service.captureArmed || System.currentTimeMillis() < service.blackoutUntil) return
        // Senders are copied under the lock, so the send loop below does not hold the lock and is
        // not affected if the list changes meanwhile.
        val senderSnapshot = synchronized(service.senders) { service.senders.toList() }
        val captureStart = System.nanoTime()
        for (sender in senderSnapshot) {
            // Audio-reactive strips are skipped, and so are strips with no entry in activeSenders.
            if (sender.strip.mode == StripMode.AUDIO_REACTIVE) continue
            val data = service.activeSenders[sender.strip.id] ?: continue
            // reuse processedBuffer
            val reusable = service.processedBuffer.getOrPut(sender.strip.id) { ByteArray(data.size) }
            // If the strip's frame size changes, for example from 90 to 120 bytes, the cached
            // buffer is replaced so the arraycopy below fits.
            if (reusable.size != data.size) {
                service.processedBuffer[sender.strip.id] = ByteArray(data.size)
            }
            val buf = service.processedBuffer[sender.strip.id]!!
            System.arraycopy(data, 0, buf, 0, data.size)
            try {
                // WLED UDP senders process the frame before sending
                if (sender is WledSender) {
                    // The frame is copied into a separate buffer first, so processFrame changes
                    // only that copy and never the source data in activeSenders.
                    sender.processFrame(buf)
                }
                sender.send(buf)
                // reuse the activeClients buffer when sizes match
                val existing = service.activeClients[sender.strip.id]
                if (existing != null && existing.size == buf.size) {
                    System.arraycopy(buf, 0, existing, 0, buf.size)
                } else {
                    // copyOf keeps activeClients from sharing the processedBuffer array, which is
                    // overwritten on the next tick.
                    service.activeClients[sender.strip.id] = buf.copyOf()
                }
            } catch (e: Exception) {
                // A failing strip is logged and skipped, so the other strips still receive the
                // frame.
                Log.w(TAG, "sendFrame failed strip=${sender.strip.name}: ${e.message}")
            }
        }
        // Only the send loop is timed, in whole milliseconds, and the result is passed to
        // recordFrame.
        val elapsedMs = (System.nanoTime() - captureStart) / 1_000_000
        service.recordFrame(elapsedMs)
            }
            1 -> {
        if (!service.hybridPending) return
        // Any sign that capture is already running or was stopped ends the retry loop.
        if (service.projectionStopped || service._isRunning.value || service.dirty) {
            ScreenCaptureService.cancelShizukuRetry(service, "capture started elsewhere"); return
        }
        val prefs = SYMIApp.instance.preferences
        // User stopped capture or host entered standby — cancel retry
        if (prefs.isHostStandbyLatched) {
            ScreenCaptureService.cancelShizukuRetry(service, "host standby latched")
            return
        }
        // The retry goes on only if capture is marked active or the last session mode was
        // "ambient".
        if (!prefs.isCaptureActive &&
            prefs.loadLastSessionMode() != "ambient") {
            ScreenCaptureService.cancelShizukuRetry(service, "user intent is 'not syncing'")
            return
        }
        if (ShizukuManager.isRunning() && ShizukuManager.hasPermission()) {
            // captureModeChanges is used as the retry count here, and the log picks "retry" or
            // "retries" from it.
            Log.i(TAG, "shizuku ready after ${service.captureModeChanges} retr${if (service.captureModeChanges == 1) "y" else "ies"} — starting capture now")
            ScreenCaptureService.cancelShizukuRetry(service, "shizuku ready")
            service.startCaptureWithShizuku()
            return
        }
        // Counts this attempt, so the 15th failed poll, about 120 s at 8 s apart, ends the loop
        // with an error message.
        if (++service.captureModeChanges >= 15) {
            val hasRoot = ShizukuRootStarter.hasSuBinary()
            Log.w(TAG, "shizuku ready retry exhausted (15 x 8s) — hasRoot=$hasRoot")
            // The message shown depends on whether a su binary is present.
            service.captureErrorState.value = if (hasRoot)
                "Shizuku 未启动，且自动启动失败。请打开 Shizuku 应用手动启动一次，再点开始同步"
            else
                "本机没有 root，重启后 Shizuku 不会自动启动（这是 Shizuku 的限制）。请改用「USB 采集卡」，或用电脑 adb 启动一次 Shizuku 后再试"
            ScreenCaptureService.cancelShizukuRetry(service, "retry exhausted"); return
        }
        service.handler.postDelayed(this, 8000)
            }
            else -> {
        if (!service.appForeground) return
        val prefs = SYMIApp.instance.preferences
        val peerHost = prefs.syncYieldedPeer()
        // An empty peer clears appForeground and returns without reposting, so this watch loop
        // stops.
        if (peerHost.isEmpty()) { service.appForeground = false; return }
        @Suppress("UNCHECKED_CAST")
        service.serviceScope.launch(Dispatchers.IO, block = SyncYieldWatch(service, prefs, peerHost, null, 1) as suspend CoroutineScope.() -> Unit)
        // Reposts on mainHandler, so the check repeats every 30 s while appForeground stays true
        // and a peer is set.
        service.mainHandler.postDelayed(this, 30_000L)
            }
        }
    }
}
