/*
 * Consumes frames from the ImageReader while the controller is running. It takes the newest image,
 * counts frames, releases the start latch on the first one, logs memory use every 120th, and
 * converts a frame only when one interval has passed. Every acquired image is closed in a finally
 * block and counted, so logs can compare frames seen against frames closed.
 */
package app.camera

import android.media.ImageReader
import android.os.Debug
import android.util.Log

/** Receives captured frames, logs progress and converts them at the configured interval. */
internal class ImageAvailableListener(private val controller: Camera2FrameGrabber) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        if (!controller.running.get()) return
        val image = try {
            // acquireLatestImage drops older queued images and returns null when none is ready.
            reader.acquireLatestImage()
        } catch (e: Exception) {
            if (controller.running.get()) Log.w("Cam2External", "acquireLatestImage: ${e.message}")
            null
        }
        if (image == null) return
        try {
            val seenCount = controller.frameCounter.incrementAndGet()
            if (seenCount == 1) {
                Log.i("Cam2External", "first frame ${image.width}x${image.height}")
                // Releases whoever waits on startLatch once the first frame has arrived.
                controller.startLatch.countDown()
            } else if (seenCount % 120 == 0) {
                Log.i(
                    "Cam2External",
                    "frame #$seenCount ${image.width}x${image.height} closed=${controller.closedCounter.get()} " +
                        "nativeAlloc=${Debug.getNativeHeapAllocatedSize() / 1024}KB " +
                        "javaHeap=${Runtime.getRuntime().totalMemory() / 1024}KB"
                )
            }
            val nowMs = System.currentTimeMillis()
            // controller.startedAt serves as the interval between conversions here. frameTime
            // advances by one interval to keep a steady cadence, and jumps to now if still behind:
            // interval 100, frameTime 1000, now 1150 gives 1100; now 1450 gives 1450, avoiding a
            // burst of conversions.
            if (nowMs - controller.frameTime >= controller.startedAt) {
                controller.frameTime += controller.startedAt
                if (nowMs - controller.frameTime >= controller.startedAt) controller.frameTime = nowMs
                controller.convertFrame(image)
            }
        } catch (e: Exception) {
            if (controller.running.get()) Log.w("Cam2External", "onImageAvailable: ${e.message}")
        } finally {
            try {
                // Closing returns the buffer to the reader even when conversion throws.
                image.close()
                controller.closedCounter.incrementAndGet()
            } catch (_: Exception) {
            }
        }
    }
}
