/*
 * Drives the service's health checks from a suspend loop whose lifetime is tied to ambientState.
 * Each tick holds a short wake lock, checks geometry and capture state, and then takes one of
 * three routes. When capture is not armed, it only keeps WLED strips alive. During a blackout
 * window, it does nothing more. Otherwise it runs the foreground tracking, the device, stall and
 * strip checks, capture-mode reconciliation and the frame resend, in that order. Two tick counters
 * in the instance pace reconciliation and health logging. The task mostly reads service fields
 * written elsewhere, such as captureArmed, blackoutUntil, activeClients and senders.
 */
package app.capture3

import android.app.ActivityManager
import android.content.Context
import android.os.PowerManager
import android.util.Log
import com.cytelor.ambient.network.StripMode
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.delay
import wled.WledSender
import com.cytelor.ambient.service.ScreenCaptureService.Companion.checkCaptureState
import com.cytelor.ambient.service.ScreenCaptureService.Companion.checkFrameStall
import com.cytelor.ambient.service.ScreenCaptureService.Companion.checkStripConnections
import com.cytelor.ambient.service.ScreenCaptureService.Companion.checkUsbDevice
import com.cytelor.ambient.service.ScreenCaptureService.Companion.logStripHealth
import com.cytelor.ambient.service.ScreenCaptureService.Companion.updateForegroundNotification
import com.cytelor.ambient.service.ScreenCaptureService.Companion.updateHealthStatus

private const val TAG = "ScreenCaptureService"

/**
 * Periodic health-poll loop, running while the ambient session is active. Every 3 seconds,
 * under a short partial wake lock:
 *  - checks display and capture state;
 *  - while the screen is off, only sends a blackout keep-alive to WLED strips;
 *  - tracks whether the process is still foreground-equivalent;
 *  - re-sends the last frame to every strip that is not audio-reactive or powered off;
 *  - reconciles strips every 5th tick and logs health every 20th tick.
 */
class HealthPollTask(private val service: ScreenCaptureService) {
    /**
     * Both counters belong to this instance and start at zero. They advance only on ticks that
     * pass the screen-off and blackout checks, so at 3 s per tick reconciliation happens every 15
     * s and logging every 60 s at the earliest.
     */
    private var logTicks: Int = 0
    private var refreshTicks: Int = 0

    suspend fun run() {
        val pm = service.getSystemService(Context.POWER_SERVICE) as PowerManager
        while (service.ambientState.value == true) {
            delay(3000)
            // This rechecks the state after the sleep, so a session that ended during the delay
            // skips the tick. The continue then re-tests the loop condition and exits.
            if (service.ambientState.value != true) continue

            var wl: PowerManager.WakeLock? = null
            try {
                // The wake lock is not reference-counted and has an 8 s timeout, so it lapses on
                // its own if release is never reached. If creating it fails, the tick still runs,
                // just without the lock.
                wl = try {
                    pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SYMI::HealthPoll").apply {
                        setReferenceCounted(false)
                        acquire(8_000)
                    }
                } catch (_: Exception) {
                    null
                }

                service.onDisplayGeometryChanged("health_poll")
                checkCaptureState(service)
                // With capture unarmed, only WLED senders get a keep-alive. The sender list is
                // copied under its lock so that sending does not hold the lock, and a failure on
                // one strip does not stop the rest.
                if (!service.captureArmed) {
                    val senders = synchronized(service.senders) { service.senders.toList() }
                    for (sender in senders) {
                        if (sender is WledSender) {
                            try {
                                sender.blackoutKeepAlive()
                            } catch (_: Exception) {
                            }
                        }
                    }
                    continue
                }

                // Inside a blackout window the rest of the tick, including the counters, is
                // skipped. The finally block still releases the lock.
                if (System.currentTimeMillis() < service.blackoutUntil) continue

                updateHealthStatus(service)

                run {
                    val info = service.processInfo
                    val nowFg = try {
                        ActivityManager.getMyMemoryState(info)
                        // Lower importance values are more important, so anything up to a
                        // foreground service counts as foreground. If the query throws, the
                        // process is assumed to be in the foreground.
                        info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                    } catch (_: Exception) {
                        true
                    }

                    // Only transitions are acted on. Regaining foreground resets errorCount and
                    // lastRestartMs, and losing it logs a single warning.
                    if (nowFg != service.heartbeatEnabled) {
                        service.heartbeatEnabled = nowFg
                        if (nowFg) {
                            service.errorCount = 0
                            service.lastRestartMs = 0L
                            Log.i(TAG, "Foreground-equivalent again: USB capture card may be reopened")
                        } else {
                            Log.w(
                                TAG,
                                "NOT foreground-equivalent: this ROM (e.g. MIUI TV AppsRelaunch) refused the foreground-service slot. " +
                                    "The system may revoke the USB capture card and reject reopening it while our UI is not on screen. " +
                                    "Fix: grant this app autostart / background-run permission in box settings.",
                            )
                        }
                    }

                    checkUsbDevice(service)
                    checkFrameStall(service)
                    service.checkCaptureSingleton()
                    checkStripConnections(service)

                    service.reconcileCaptureMode()
                    service.updateSenderFlags(service.captureBackend, service.isCaptureNeeded())

                    if (!ScreenCaptureService.captureBlocked) {
                        val senders = synchronized(service.senders) { service.senders.toList() }
                        for (sender in senders) {
                            val m = sender.strip.mode
                            if (m == StripMode.AUDIO_REACTIVE) continue
                            if (sender is WledSender && sender.userPowerOff) continue

                            // A strip with no entry in activeClients is skipped, and send failures
                            // are ignored strip by strip.
                            val frame = service.activeClients[sender.strip.id] ?: continue
                            try {
                                sender.send(frame)
                            } catch (_: Exception) {
                            }
                        }
                    }

                    refreshTicks++
                    if (refreshTicks >= 5) {
                        service.reconcileStrips(force = false)
                        refreshTicks = 0
                    }

                    logTicks++
                    if (logTicks >= 20) {
                        try {
                            updateForegroundNotification(service, 3)
                        } catch (_: Exception) {
                        }

                        val fgNow = service.heartbeatEnabled
                        // The stall is measured from the later of the start time and the last
                        // frame. Starting at time t with no frames, a log 60 s later shows
                        // stall=60000, and with both values at zero it shows -1.
                        val lastFrameAt = service.fallbackStartedAt.coerceAtLeast(service.lastFrameAt)
                        val stallMs = if (lastFrameAt > 0L) (System.currentTimeMillis() - lastFrameAt) else -1L
                        Log.i(TAG, "Health: strips=${service.senders.size}, frames=${(service.brightnessState.value as CaptureStats).totalFrames}, fps=${(service.brightnessState.value as CaptureStats).fps}, stall=${stallMs}ms, screenOn=${service.captureArmed}, fg=$fgNow")
                        logStripHealth(service, "periodic")
                        logTicks = 0
                    }
                }
            } finally {
                release(wl)
            }
        }
    }

    /**
     * The lock may already have lapsed through its timeout, hence the isHeld check. Release errors
     * are ignored.
     */
    private fun release(wl: PowerManager.WakeLock?) {
        if (wl == null) return
        try {
            if (wl.isHeld) wl.release()
        } catch (_: Exception) {
        }
    }

}
