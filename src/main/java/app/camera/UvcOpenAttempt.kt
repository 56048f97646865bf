/*
 * Runs one round of opening a UVC card by trying the ordered UvcSizeEntry candidates in turn. Each
 * candidate is snapped to a card size, skipped if it repeats an earlier one, and submitted to
 * workerExecutor as a UvcPreviewStarter whose string result is awaited for up to 6000 ms. Success
 * is judged by the framesSeen counter rising. The shared capturer.state counts rounds and
 * instanceCounter counts no-frames failures across rounds; both are reset to 0 once frames flow.
 * Every exit path clears busy and the recorded open attempt, and a dead control block ends the
 * round by asking the capturer to reopen the device.
 */
package app.camera

import android.hardware.usb.UsbDevice
import android.util.Log
import com.jiangdg.usb.USBMonitor
import com.cytelor.ambient.SYMIApp
import usb.toPathString
import java.util.concurrent.TimeUnit

/**
 * One ordered open-candidate walk. Each candidate runs the whole
 * "open() → supportedSize → setPreviewSize → startPreview" step through
 * [UvcPreviewStarter].
 */
class UvcOpenAttempt(
    val capturer: UsbUvcCapturer,
    val device: UsbDevice,
    val ctrlBlock: USBMonitor.UsbControlBlock?,
    val sizes: List<UvcSizeEntry>,
) : Runnable {
    override fun run() {
        // Rounds accumulate here until frames reset the count: with state at 0 the first run makes
        // it 1, and the fourth consecutive run makes it 4 and gives up before trying any
        // candidate.
        capturer.state++
        if (capturer.state > 3) {
            // Give up after more than three rounds without a frame
            capturer.busy.set(false)
            capturer.reset()
            UsbUvcCapturer.clearOpenAttempt()
            val errorMsg = "USB 采集卡无画面：open 序列已连续 ${capturer.state} 轮未出帧（档位表 ${capturer.supportedSizes?.size ?: 0} 项），停止空转"
            Log.w("UsbUvcCapturer", errorMsg)
            capturer.errorListener(errorMsg)
            return
        }
        try {
            val usbPath = device.toPathString()
            Log.i("UsbUvcCapturer", "mark uvc open attempt $usbPath")
            // The attempt is marked under the device's path before any native open; a storage
            // failure is logged and does not stop the round.
            SYMIApp.instance.preferences.markUvcOpenAttempt(usbPath)
        } catch (e: Exception) {
            Log.w("UsbUvcCapturer", "markUvcOpenAttempt: ${e.message}")
        }
        var block = ctrlBlock
        var lastErr: String? = null
        val seenFormatKeys = HashSet<String>()
        for (s in sizes) {
            if (!capturer.running.get()) break
            val matched = capturer.findClosestSize(s.w, s.h)
            val mw = matched.first
            val mh = matched.second

            // Skip candidates identical to an earlier one
            val formatKey = "${mw}x${mh}/${s.format}/true/${s.bandwidth}"
            // Two entries that snap to the same card size with the same format and bandwidth build
            // the same key. For example, if requests of 1280x720 and 1280x768 both map to
            // 1280x720, the second entry is skipped without opening; HashSet.add returns false on
            // the repeat.
            if (!seenFormatKeys.add(formatKey)) {
                Log.i("UsbUvcCapturer", "attempt skipped, same as earlier: $formatKey")
                continue
            }

            if (mw != s.w || mh != s.h) {
                val sizeReq = s.w
                val sizeHeight = s.h
                val formatName = s.name
                Log.i("UsbUvcCapturer", "size ${sizeReq}x${sizeHeight} -> card supports ${mw}x${mh} ($formatName)")
            }
            val liveBlock = block
            // The block counts as alive only if no disconnect has set openPending and its
            // descriptor is positive; a throw while reading the descriptor counts as dead.
            val blockAlive = !capturer.openPending && liveBlock != null &&
                try {
                    liveBlock.fileDescriptor > 0
                } catch (_: Exception) {
                    false
                }
            if (!blockAlive || liveBlock == null) {
                Log.w("UsbUvcCapturer", "ctrlBlock dead; waiting reconnect")
                // busy, the attempt record and openingDeviceName are all cleared before the reopen
                // is requested with isContinuation = true, so the new request starts from an idle
                // capturer.
                capturer.busy.set(false)
                UsbUvcCapturer.clearOpenAttempt()
                capturer.openingDeviceName = null
                capturer.openOrRequestPermission(device, isContinuation = true)
                return
            }
            // Success is judged by the frame counter rising past this baseline, not by the
            // starter's return value, so frames that arrive after a timeout still count.
            val framesBefore = capturer.framesSeen.get()
            val f = capturer.workerExecutor.submit(UvcPreviewStarter(capturer, device, liveBlock, mw, mh, s))
            var err: String? = null
            try {
                // The limit outlasts the starter's own waits (1500 ms install, 2500 ms frame poll)
                // plus the open, so its no-frames result arrives before the timeout.
                err = f[6000L, TimeUnit.MILLISECONDS] as String?
            } catch (e: Exception) {
                // On a timeout or any other failure of the wait, the task is cancelled with
                // interruption, which ends the starter's sleep loop, and the camera is released
                // here.
                f.cancel(true)
                err = "attempt timeout ${mw}x${mh} ${s.name}: ${e.message}"
                Log.w("UsbUvcCapturer", err)
                capturer.releaseCamera()
            }
            if (capturer.framesSeen.get() > framesBefore) {
                Log.i("UsbUvcCapturer", "frames flowing with ${mw}x${mh} ${s.name}")
                capturer.state = 0
                // A working stream clears both the round counter and the shared failure counter.
                UsbUvcCapturer.instanceCounter.set(0)
                capturer.busy.set(false)
                UsbUvcCapturer.clearOpenAttempt()
                return
            }
            lastErr = err
            // No frames after startPreview: count the failure and end this walk
            if (err != null && "no frames after startPreview" in err) {
                val failures = UsbUvcCapturer.instanceCounter.incrementAndGet()
                if (failures >= 3) {
                    Log.w("UsbUvcCapturer", "streaming failed ${failures}x (limit 3); disabling libuvc for this process")
                    UsbUvcCapturer.sDebug = true
                    break
                }
                Log.w("UsbUvcCapturer", "streaming failed (${failures}/3); keeping libuvc — will retry on the next start")
                break
            }
            // Keep the block for the next candidate only while it is still alive
            if (!capturer.openPending) {
                try {
                    if (liveBlock.fileDescriptor > 0) continue
                } catch (_: Exception) {
                }
            }
            block = null
        }
        capturer.busy.set(false)
        capturer.reset()
        UsbUvcCapturer.clearOpenAttempt()
        // Failure is reported only if the capturer is still running and framesSeen is 0 overall,
        // using the last candidate's error when there is one.
        if (capturer.running.get() && capturer.framesSeen.get() == 0) {
            capturer.errorListener(lastErr ?: "USB open/startPreview failed")
        }
    }
}
