package app.capture2

import android.os.SystemClock
import android.util.Log
import app.camera.ScreencapCapturer

/**
 * Kind 2: ScreencapCapturer's polling loop on its capture thread: one `screencap` a frame interval,
 * handed to the capturer's frame sink. A failed screencap ends the polling and calls the capturer's
 * failure listener (the service then tries another backend).
 */
class PollTask(private val capturer: ScreencapCapturer, private val kind: Int) : Runnable {
    override fun run() {
        if (!capturer.running.get()) return
        val started = SystemClock.uptimeMillis()
        val pixels = ScreencapCapturer.captureScreenshot(capturer)
        if (pixels == null) {
            Log.w("ScreencapCapturer", "screencap gave no picture: polling stops")
            capturer.running.set(false)
            capturer.listener()
            return
        }
        val buf = capturer.directBuffer
        buf.clear()
        buf.put(pixels, 0, minOf(pixels.size, buf.capacity()))
        buf.flip()
        capturer.source(buf, capturer.width, capturer.height)
        capturer.frameCount.incrementAndGet()
        val wait = capturer.frameIntervalMs - (SystemClock.uptimeMillis() - started)
        capturer.captureHandler?.postDelayed(this, wait.coerceAtLeast(0L))
    }
}
