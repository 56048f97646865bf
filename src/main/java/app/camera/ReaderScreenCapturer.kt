package app.camera

import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.capture3.FrameForwarder
import java.nio.ByteBuffer

/**
 * MediaProjection capture through an ImageReader (the compatible fallback when the encoder path
 * fails): a VirtualDisplay of [width] x [height] renders into the reader, and each image is
 * handed on as tightly packed RGBA to [forwarder].
 */
class ReaderScreenCapturer(
    private val projection: MediaProjection,
    private val dpi: Int,
    private val width: Int,
    private val height: Int,
    private val forwarder: FrameForwarder,
) : FrameCapturer {
    private var thread: HandlerThread? = null
    private var reader: ImageReader? = null
    private var display: VirtualDisplay? = null
    private val packed: ByteBuffer = ByteBuffer.allocateDirect(width * height * 4)

    override fun start() {
        val t = HandlerThread("reader-capture").apply { start() }
        thread = t
        val handler = Handler(t.looper)
        val r = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        reader = r
        r.setOnImageAvailableListener({ onImage(it) }, handler)
        display = projection.createVirtualDisplay(
            "symi-capture", width, height, dpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, r.surface, null, handler,
        ) ?: throw IllegalStateException("createVirtualDisplay returned null")
        Log.i(TAG, "Started ${width}x$height dpi=$dpi")
    }

    private fun onImage(r: ImageReader) {
        val image = try { r.acquireLatestImage() } catch (e: Exception) { null } ?: return
        try {
            val plane = image.planes[0]
            val src = plane.buffer
            val rowStride = plane.rowStride
            val rowBytes = width * 4
            // Rows may carry padding; copy them into one tight buffer.
            packed.clear()
            for (y in 0 until height) {
                src.limit(minOf(src.capacity(), y * rowStride + rowBytes))
                src.position(y * rowStride)
                packed.put(src)
            }
            packed.flip()
            forwarder.invoke(packed, width, height)
        } catch (e: Exception) {
            Log.w(TAG, "frame copy failed: ${e.message}")
        } finally {
            image.close()
        }
    }

    override fun stop() {
        try { display?.release() } catch (_: Exception) {}
        display = null
        try { reader?.close() } catch (_: Exception) {}
        reader = null
        thread?.quitSafely()
        thread = null
    }

    private companion object {
        const val TAG = "ReaderScreenCapturer"
    }
}
