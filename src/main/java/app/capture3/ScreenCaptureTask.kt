/*
 * Runs one of several service actions on a worker thread, chosen by the integer mode given at
 * construction. Mode 0 restarts capture under a pending flag. Mode 1 polls WLED hosts to decide,
 * per strip, whether to pause output for another controller. Modes 2 and 3 force lights off when
 * ambient output is not wanted, mode 4 prepares for device shutdown, mode 5 handles a platform
 * power-off, and any other value restarts capture. All state lives on the ScreenCaptureService
 * passed in, and the sender list is read only under its own lock.
 */
package app.capture3

import android.util.Log
import androidx.compose.foundation.text.input.internal.r_2
import com.cytelor.ambient.service.ScreenCaptureService
import wled.WledSender
import com.cytelor.ambient.SYMIApp

class ScreenCaptureTask(val service: ScreenCaptureService, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                if (!service.ambientActive) {
                    Log.i("ScreenCaptureService", "Screen ON skipped (desired off again)")
                    service.blackoutUntil = 0L
                } else {
                    // startPending stays raised during the restart and is cleared in the finally
                    // block together with blackoutUntil, so both reset even if restartCapture or
                    // checkStaleSignal throws.
                    service.startPending.set(true)
                    try {
                        service.restartCapture()
                        service.checkStaleSignal()
                        // ambientActive is read again because it may have turned false while the
                        // restart ran; then the lights are forced off, and every WLED sender gets
                        // fading and screen-on switched off.
                        if (!service.ambientActive) {
                            Log.i("ScreenCaptureService", "Screen ON completed but desired off — chaining shutdown")
                            service.forceAllWledOff(true)
                            synchronized(service.senders) {
                                val list = service.senders
                                val dst = ArrayList<WledSender>()
                                for (element in list) { if (element is WledSender) dst.add(element) }
                                for (sender in dst) { sender.fadeEnabled = false; sender.screenOn = false; }
                            }
                        }
                    } finally {
                        service.blackoutUntil = 0L
                        service.startPending.set(false)
                    }
                }
            }
            1 -> pollMiboxYield()
            2 -> {
                // Unlike mode 3, this branch also needs the standby latch; both send a quick HTTP
                // off with their own reason string before forcing all WLED outputs off.
                if (service.standbyLatched && !service.ambientActive) {
                    ScreenCaptureService.quickHttpOff("vendor_latch_assert_off")
                    service.forceAllWledOff(false)
                }
            }
            3 -> {
                if (!service.ambientActive) {
                    ScreenCaptureService.quickHttpOff("assert_off")
                    service.forceAllWledOff(false)
                }
            }
            4 -> {
                Log.i("ScreenCaptureService", "prepareForDeviceShutdown: force WLED off, stop capture (keep resume flag)")
                // A failure while switching lights off is only logged, so capture is still stopped
                // below.
                try {
                    ScreenCaptureService.quickHttpOff("shutdown")
                    service.forceAllWledOff(false)
                } catch (e: Exception) {
                    val msg = e.message
                    r_2.v("prepareForDeviceShutdown: ", msg, "ScreenCaptureService")
                }
                // The persisted capture-active flag is read before stopCapture and written back as
                // true afterwards if it was set.
                val wasCapturing = SYMIApp.instance.preferences.isCaptureActive
                ScreenCaptureService.stopCapture(service, true, 6)
                if (wasCapturing) {
                    SYMIApp.instance.preferences.isCaptureActive = true
                }
            }
            5 -> {
                try {
                    ScreenCaptureService.quickHttpOff("platform_power_off")
                    service.onScreenOff("platform_power_off")
                } catch (e2: Exception) {
                    val msg2 = e2.message
                    r_2.v("ACTION_PLATFORM_POWER_OFF: ", msg2, "ScreenCaptureService")
                }
            }
            else -> {
                service.restartCapture()
            }
        }
    }

    // 每秒轮询各 WLED 主机的段名与颜色/亮度，判断是否把控制权让给外部
    private fun pollMiboxYield() {
        // An interrupt during a poll or during the one-second sleep ends the loop; any other
        // exception is logged and polling goes on after the sleep.
        while (service.captureReady) {
            try {
                // Targets are copied under the lock as (sender, host) pairs, skipping blank hosts,
                // so the HTTP fetches run without holding the lock.
                val targets = synchronized(service.senders) {
                    service.senders
                        .filterIsInstance<WledSender>()
                        .map { it to it.strip.wledHost }
                        .filter { it.second.isNotBlank() }
                }
                for ((sender, host) in targets) {
                    val seg = ScreenCaptureService.fetchWledState(host)
                    val segName: String? = seg?.segName
                    val curCol: Int? = seg?.color
                    val curBri: Int? = seg?.brightness
                    val nowMs = System.currentTimeMillis()
                    val graceActive = nowMs < service.graceDeadlineMillis
                    // captureJustStarted is true only while the current time is before
                    // lastStartTime; it and graceActive each suppress detection of external
                    // changes.
                    val captureJustStarted = nowMs < ScreenCaptureService.lastStartTime

                    // lastSeenType holds the previous colour, and -1 means no baseline. A change
                    // counts as external only with a baseline, a different colour and a non-zero
                    // new colour; for example prev 0xFF0000 and now 0x00FF00 outside grace, with
                    // ambientState true, sets the sticky standbyFlag.
                    if (curCol != null) {
                        val prevCol = sender.lastSeenType
                        if (!graceActive && !captureJustStarted && prevCol != -1 && prevCol != curCol && curCol != 0) {
                            if (service.ambientState.value!!) {
                                sender.standbyFlag = true
                                Log.i("ScreenCaptureService", "mibox yield: EXTERNAL color write host=$host " + "col=#%06X (prev=#%06X) → external control ON (sticky)".format(curCol, prevCol))
                            }
                        }
                        sender.lastSeenType = curCol
                    }
                    if (graceActive && sender.standbyFlag) {
                        sender.standbyFlag = false
                        Log.i("ScreenCaptureService", "mibox yield: user claim overrides external control host=$host")
                    }
                    // Brightness is compared only outside grace, for an unflagged sender, once
                    // lastPostTime has passed. After a return of control lastPostTime is 3000 ms
                    // ahead, so a reading 2000 ms later is skipped.
                    if (!graceActive && !sender.standbyFlag
                        && nowMs >= sender.lastPostTime && curBri != null) {
                        val prevBri = sender.lastSeenPosition
                        if (!captureJustStarted && prevBri != -1 && prevBri != curBri) {
                            if (service.ambientState.value!!) {
                                sender.standbyFlag = true
                                Log.i("ScreenCaptureService", "mibox yield: EXTERNAL bri/cct change host=$host prev=$prevBri now=$curBri → external control ON (sticky)")
                            }
                        }
                        sender.lastSeenPosition = curBri
                    }
                    val segNameYields = segName?.startsWith("SYMI_MIBOX") == true
                    val yielding = !graceActive && (segNameYields || sender.standbyFlag)
                    // Only unrecognised names that differ from currentPackage are stored and
                    // logged; this does not change whether the sender yields.
                    if (segName == null || segName.isEmpty() || segName == "SYMI_APP" || segName.startsWith("SYMI_MIBOX") || segName == service.currentPackage) {
                    } else {
                        service.currentPackage = segName
                        Log.i("ScreenCaptureService", "mibox yield: UNKNOWN seg.n='$segName' host=$host (expected 'SYMI_MIBOX…' or 'SYMI_APP') → treating as NOT yielding")
                    }
                    if (graceActive && segName != "SYMI_APP") {
                        sender.paused = false
                        sender.claimOwnership()
                    }
                    val peerReturnedControl = segName == "SYMI_APP" || segName == null || segName.isEmpty()
                    // A paused, flagged sender that sees the returned-control name, an empty name
                    // or no state at all clears the flag and resets both baselines to -1.
                    if (sender.paused && sender.standbyFlag && peerReturnedControl) {
                        sender.standbyFlag = false
                        sender.lastPostTime = nowMs + 3000L
                        sender.lastSeenPosition = -1
                        sender.lastSeenType = -1
                        Log.i("ScreenCaptureService", "mibox yield: peer RETURNED control (seg.n=SYMI_APP) host=$host → external control OFF, resuming sync")
                    }
                    // Nothing is sent when the paused state already matches. Yielding releases
                    // realtime output before handing over, and errors from claimOwnership are
                    // ignored so the poll continues.
                    if (sender.paused == yielding) continue
                    sender.paused = yielding
                    if (yielding) {
                        sender.releaseRealtime()
                        sender.yieldToPeer()
                    } else {
                        try { sender.claimOwnership() } catch (_: Exception) {}
                    }
                    Log.i("ScreenCaptureService", "mibox yield: strip=${sender.strip.id} host=$host segName='$segName' → yielded=$yielding")
                }
            } catch (ie: InterruptedException) {
                break
            } catch (e: Exception) {
                val msg3 = e.message
                r_2.v("mibox yield poll error: ", msg3, "ScreenCaptureService")
            }
            try {
                Thread.sleep(1000L)
            } catch (e: InterruptedException) {
                break
            }
        }
    }
}
