package app.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Range
import app.content.CardContent
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Capture through Camera2's external camera (a UVC card the system exposes as LENS_FACING_EXTERNAL):
 * DeviceStateCallback opens a session on an ImageReader, ImageAvailableListener converts a frame
 * every [startedAt] ms to RGBA for [sink]; failures go to [onError] as text.
 */
class Camera2FrameGrabber(
    private val context: Context,
    val width: Int,
    val height: Int,
    @JvmField var startedAt: Long,
    private val sink: CardContent,
    private val onError: (String) -> Unit,
) {
    @JvmField val running = AtomicBoolean(false)
    @JvmField val frameCounter = AtomicInteger(0)
    @JvmField val closedCounter = AtomicInteger(0)
    @JvmField var startLatch = CountDownLatch(1)
    @JvmField var frameTime = 0L
    @Volatile var cameraDevice: CameraDevice? = null
    @Volatile var captureSession: CameraCaptureSession? = null
    var imageReader: ImageReader? = null
    var handler: Handler? = null
    var fpsRange: Range<Int>? = null
    private var thread: HandlerThread? = null
    private var buffer: ByteBuffer? = null

    /** Opens the first external camera; false (with the error reported) when there is none. */
    fun start(): Boolean {
        if (running.get()) return true
        val cm = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val id = try {
            cm.cameraIdList.firstOrNull {
                cm.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_EXTERNAL
            }
        } catch (e: Exception) { null }
        if (id == null) {
            onError("未发现外接采集卡")
            return false
        }
        running.set(true)
        frameCounter.set(0)
        startLatch = CountDownLatch(1)
        val t = HandlerThread("cam2-external").apply { start() }
        thread = t
        val h = Handler(t.looper)
        handler = h
        fpsRange = try {
            cm.getCameraCharacteristics(id).get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)?.maxByOrNull { it.upper }
        } catch (_: Exception) { null }
        val reader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 3)
        reader.setOnImageAvailableListener(ImageAvailableListener(this), h)
        imageReader = reader
        try {
            cm.openCamera(id, DeviceStateCallback(this), h)
        } catch (e: Exception) {
            setError("打开采集卡失败：${e.message}")
            return false
        }
        Log.i("Cam2External", "opening camera $id ${width}x$height")
        return true
    }

    fun stop() {
        if (!running.getAndSet(false)) return
        try { captureSession?.close() } catch (_: Exception) {}
        captureSession = null
        try { cameraDevice?.close() } catch (_: Exception) {}
        cameraDevice = null
        try { imageReader?.close() } catch (_: Exception) {}
        imageReader = null
        thread?.quitSafely()
        thread = null
        handler = null
    }

    /** Stops and reports [message] (only while running: a stop's own teardown reports nothing). */
    fun setError(message: String) {
        if (!running.get()) return
        Log.w("Cam2External", message)
        stop()
        onError(message)
    }

    /** YUV_420_888 to RGBA (BT.601), handed to the sink. */
    fun convertFrame(image: Image) {
        val w = image.width
        val h = image.height
        val out = buffer?.takeIf { it.capacity() == w * h * 4 } ?: ByteBuffer.allocateDirect(w * h * 4).also { buffer = it }
        out.clear()
        val (yp, up, vp) = image.planes
        for (row in 0 until h) {
            for (col in 0 until w) {
                val y = (yp.buffer.get(row * yp.rowStride + col * yp.pixelStride).toInt() and 0xFF) - 16
                val ci = (row / 2) * up.rowStride + (col / 2) * up.pixelStride
                val u = (up.buffer.get(ci).toInt() and 0xFF) - 128
                val v = (vp.buffer.get((row / 2) * vp.rowStride + (col / 2) * vp.pixelStride).toInt() and 0xFF) - 128
                val c = 298 * y + 128
                out.put(((c + 409 * v) shr 8).coerceIn(0, 255).toByte())
                out.put(((c - 100 * u - 208 * v) shr 8).coerceIn(0, 255).toByte())
                out.put(((c + 516 * u) shr 8).coerceIn(0, 255).toByte())
                out.put(-1)
            }
        }
        out.flip()
        sink(out, w, h)
    }
}
