/*
 * Performs one complete open of a UVC device at a requested size and format on a worker thread,
 * returning null once frames arrive and an error string otherwise. It releases any previous
 * camera, detaches kernel drivers from the video interfaces and opens a fresh UVCCamera. The first
 * time the card reports usable sizes, it fills the capturer's supportedSizes table from that JSON
 * and snaps the size against it. A preview surface is then built on the capturer's frameThread
 * through CaptureTask, preview starts with frameTask as the callback, and framesSeen is polled.
 * Each failure before startPreview succeeds destroys the new camera, and capturer.camera is set
 * only after startPreview returns.
 */
package app.camera

import android.hardware.usb.UsbDevice
import android.os.Handler
import android.util.Log
import com.jiangdg.usb.USBMonitor
import com.jiangdg.uvc.UVCCamera
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class UvcPreviewStarter(
    val capturer: UsbUvcCapturer,
    val device: UsbDevice,
    val ctrlBlock: USBMonitor.UsbControlBlock,
    val w: Int,
    val h: Int,
    val format: UvcSizeEntry
) : Callable<Any?> {
    override fun call(): Any? {
        val capturer = this.capturer
        val device = this.device
        val ctrlBlock = this.ctrlBlock
        val w = this.w
        val h = this.h
        val format = this.format
        
        val fmt = format.format
        val bandwidth = format.bandwidth
        val name = format.name
        // This string does not match the caller's no-frames check, so the caller treats it as an
        // ordinary candidate failure.
        if (!capturer.running.get()) return "stopped"
        // releaseCamera runs before the new UVCCamera is created on the same control block.
        capturer.releaseCamera()

        // Claim and immediately release every video-class interface (class 14)
        // to detach the kernel driver before UVCCamera opens the device.
        var detached = 0
        var videoIf = 0
        for (i in 0 until device.interfaceCount) {
            val intf = device.getInterface(i)
            if (intf.interfaceClass != 14) continue
            videoIf++
            try {
                // The true argument forces the claim, which on Android unbinds a kernel driver
                // holding the interface; a failure on one interface is logged and the remaining
                // interfaces are still tried.
                ctrlBlock.claimInterface(intf, true)
                ctrlBlock.releaseInterface(intf)
                detached++
                Log.i("UsbUvcCapturer", "detach kernel if=$i eps=${intf.endpointCount}")
            } catch (e: Exception) {
                Log.w("UsbUvcCapturer", "detach if=$i failed: ${e.message}")
            }
        }
        // The counts are only logged; the open goes ahead even if no interface was released.
        Log.i("UsbUvcCapturer", "detach kernel result: ${detached}/${videoIf} video interfaces released")
        
        val cam = UVCCamera()
        try {
            cam.open(ctrlBlock)
        } catch (e: Exception) {
            Log.w("UsbUvcCapturer", "open() failed ${w}x${h} ${name}: ${e.message}")
            try {
                cam.destroy()
            } catch (_: Exception) {
            }
            return "open failed: ${e.message}"
        }
        
        var raw: String? = null
        try {
            raw = cam.getSupportedSize()
        } catch (_: Exception) {
        }
        // The report must be non-blank and contain "size"; anything else, including a throw from
        // getSupportedSize, fails as empty.
        if (raw.isNullOrBlank() || !raw.contains("size")) {
            Log.w("UsbUvcCapturer", "open returned but supportedSize empty")
            try {
                cam.destroy()
            } catch (_: Exception) {
            }
            return "open: empty supportedSize"
        }
        
        // The table is parsed only while supportedSizes is null, so the first open that yields a
        // non-empty table fixes it for later candidates. An empty or failed parse leaves it null,
        // and the next open tries again.
        if (capturer.supportedSizes == null) {
            var sizes: List<Pair<Int, Int>>? = null
            try {
                if (raw.isBlank()) {
                } else {
                    // Accepts sides of 2 to 5 digits separated by x, X or * with optional spaces:
                    // "1280 x 720" gives (1280, 720), while a one-digit side finds no match.
                    val rx = Regex("(\\d{2,5})\\s*[xX*]\\s*(\\d{2,5})")
                    val set = mutableSetOf<Pair<Int, Int>>()
                    val root = org.json.JSONObject(raw)
                    val formats = root.optJSONArray("formats")
                    if (formats != null) {
                        for (i in 0 until formats.length()) {
                            // Expects a formats array whose objects hold a size array of either
                            // such strings or width/height objects. Entries of other types,
                            // missing keys and non-positive values are skipped, and the set
                            // collapses sizes repeated across formats.
                            val fmt = formats.optJSONObject(i) ?: continue
                            val dims = fmt.optJSONArray("size") ?: continue
                            for (j in 0 until dims.length()) {
                                val obj = dims.opt(j)
                                if (obj is String) {
                                    val match = rx.find(obj)
                                    if (match != null) {
                                        val ww = match.groupValues[1].toIntOrNull() ?: 0
                                        val hh = match.groupValues[2].toIntOrNull() ?: 0
                                        if (ww > 0 && hh > 0) set.add(ww to hh)
                                    }
                                } else if (obj is org.json.JSONObject) {
                                    val ww = obj.optInt("width", 0)
                                    val hh = obj.optInt("height", 0)
                                    if (ww > 0 && hh > 0) set.add(ww to hh)
                                }
                            }
                        }
                    }
                    sizes = set.toList()
                }
            } catch (e: Exception) {
                // Malformed JSON makes JSONObject throw; the error is logged and any sizes
                // collected so far are dropped, since sizes is assigned only at the end.
                Log.w("UsbUvcCapturer", "parse supportedSize failed: ${e.message}")
            }
            if (!sizes.isNullOrEmpty()) {
                capturer.supportedSizes = sizes
                Log.i("UsbUvcCapturer", "card supports: ${sizes.joinToString(" ") { "${it.first}x${it.second}" }}")
            }
        }
        Log.i("UsbUvcCapturer", "opened; supportedSize=$raw")

        // The caller snapped the size before this open, possibly with no table yet. Snapping again
        // here uses the table just filled, so the size sent to setPreviewSize can differ from w x
        // h.
        val matched = capturer.findClosestSize(w, h)
        val mw = matched.first
        val mh = matched.second
        if (mw != w || mh != h) {
            Log.i("UsbUvcCapturer", "size request ${w}x${h} -> card supports ${mw}x${mh} (open 后按真实档位表吸附)")
        }
        try {
            cam.setPreviewSize(mw, mh, 1, 30, fmt, bandwidth)
        } catch (e: Exception) {
            Log.w("UsbUvcCapturer", "setPreviewSize ${mw}x${mh} fmt=$fmt bw=$bandwidth failed: ${e.message}")
            try {
                cam.destroy()
            } catch (_: Exception) {
            }
            return "setPreviewSize ${mw}x${mh}: ${e.message}"
        }
        // previewWidth and previewHeight change only after setPreviewSize accepts the size.
        capturer.previewWidth = mw
        capturer.previewHeight = mh
        
        // Bind a BufferQueue producer for the preview. Dispatch this install to the GL thread.
        val installLock = Object()
        // A mutable box lets the posted CaptureTask hand an install error back to this thread.
        val installErr = Ref.ObjectRef<Any?>()
        val gl = capturer.frameThread
        if (gl != null && gl.isAlive) {
            // This thread waits at most 1500 ms and then checks installErr and previewSurface
            // either way, so an install still unfinished after the wait fails this candidate. The
            // install is posted under the lock, so its notify cannot come before the wait.
            synchronized(installLock) {
                Handler(gl.looper).post(CaptureTask(mw, mh, gl, capturer, installErr, installLock))
                try { installLock.wait(1500) } catch (_: InterruptedException) {}
            }
        } else {
            Log.w("UsbUvcCapturer", "no GL thread — cannot build the preview BufferQueue")
            try { cam.destroy() } catch (_: Exception) {}
            return "no GL thread"
        }
        // previewSurface is read after the wait whether or not the install finished; a null
        // surface or any recorded error fails this candidate.
        val surface = capturer.previewSurface
        if (installErr.element != null || surface == null) {
            Log.w("UsbUvcCapturer", "preview BufferQueue unavailable: err=${installErr.element} surface=${capturer.previewSurface}")
            try { cam.destroy() } catch (_: Exception) {}
            return "preview surface: ${installErr.element}"
        }
        
        try {
            cam.setPreviewDisplay(surface)
            cam.setFrameCallback(capturer.frameTask, 3)
            cam.startPreview()
            // camera is set only after startPreview returns; on a throw it is reset to null, so a
            // destroyed instance is never left there.
            capturer.camera = cam
            Log.i("UsbUvcCapturer", "startPreview OK ${mw}x${mh} $name bw=$bandwidth")
        } catch (e: Exception) {
            Log.w("UsbUvcCapturer", "startPreview threw ${mw}x${mh} $name: ${e.message}")
            try {
                cam.destroy()
            } catch (_: Exception) {
            }
            capturer.camera = null
            return "startPreview: ${e.message}"
        }
        
        // The baseline is taken after startPreview. The loop returns null on the first new frame,
        // checking every 100 ms for up to 2500 ms, and stops early if running clears or the thread
        // is interrupted, as when the caller cancels after its 6000 ms wait.
        val needed = capturer.framesSeen.get()
        var t = System.currentTimeMillis() + 2500
        while (System.currentTimeMillis() < t && capturer.running.get()) {
            if (capturer.framesSeen.get() > needed) return null
            try {
                Thread.sleep(100)
            } catch (_: InterruptedException) {
                break
            }
        }
        // Reached with no new frame after a timeout, a stop or an interruption alike; the message
        // prefix is what UvcOpenAttempt searches for to count a streaming failure.
        if (capturer.framesSeen.get() <= needed) {
            Log.w("UsbUvcCapturer", "no frames after startPreview ${mw}x${mh} $name")
            capturer.releaseCamera()
            return "no frames after startPreview ${mw}x${mh} $name"
        }
        // Reached when a frame arrives between the last poll and the final check, which still
        // counts as success.
        return null
    }
}
