package app.camera

import android.graphics.PixelFormat
import android.media.ImageReader
import android.os.HandlerThread
import android.os.Handler
import kotlin.jvm.internal.Ref

/**
 * Installs the USB preview's BufferQueue on the capturer's frame thread: an ImageReader of the
 * preview size whose surface becomes [UsbUvcCapturer.previewSurface] (its images are only drained:
 * frames reach the pipeline through the frame callback). A failure goes to [installErr]; [lock] is
 * notified either way.
 */
class CaptureTask(
    val width: Int,
    val height: Int,
    val thread: HandlerThread,
    val capturer: UsbUvcCapturer,
    val installErr: Ref.ObjectRef<Any?>,
    val lock: Object,
) : Runnable {
    override fun run() {
        try {
            try { capturer.imageReader?.close() } catch (_: Exception) {}
            val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
            reader.setOnImageAvailableListener({ r -> try { r.acquireLatestImage()?.close() } catch (_: Exception) {} }, Handler(thread.looper))
            capturer.imageReader = reader
            capturer.previewSurface = reader.surface
        } catch (e: Exception) {
            installErr.element = e.message ?: e.javaClass.simpleName
        } finally {
            synchronized(lock) { lock.notifyAll() }
        }
    }
}
