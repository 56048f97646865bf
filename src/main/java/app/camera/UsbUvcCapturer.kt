/*
 * Drives a USB UVC camera without Camera2 or CameraX. start() builds executors, a frame
 * HandlerThread and a USBMonitor wired to deviceListener. openOrRequestPermission either opens the
 * device at once when permission is already held or asks the monitor for it, and openCamera
 * de-duplicates by device name before posting a UvcOpenTask to the main looper. stop() undoes
 * start(): it clears running, releases the camera and ImageReader, unregisters the monitor, drops
 * the buffers and shuts down the executors and frame thread. The running flag gates openCamera, so
 * opens that arrive after stop are dropped.
 */
package app.camera

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.Surface
import androidx.lifecycle.viewmodel.compose.c_2
import app.capture3.CaptureLogCallback
import app.capture3.FrameForwarder
import app.concurrent.CaptureThreadFactory
import com.cytelor.ambient.SYMIApp
import app.util.MathUtils
import com.jiangdg.usb.USBMonitor
import com.jiangdg.uvc.UVCCamera
import com.cytelor.ambient.service.ScreenCaptureService
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * USB UVC backend.
 *
 * Frames do NOT go through Android Camera2/CameraX:
 * USBMonitor opens the UVC device and UVCCamera delivers the frames.
 */
class UsbUvcCapturer(
    val service: ScreenCaptureService,
    val cameraId: Int,
    val mode: Int,
    val timeoutMillis: Long,
    val frameListener: FrameForwarder,
    val errorListener: CaptureLogCallback
) {
    companion object {
        private const val TAG = "UsbUvcCapturer"

        val instanceCounter = AtomicInteger(0)

        @Volatile var sDebug: Boolean = false

        /**
         * Any exception is caught and only its message is logged, so callers never see the
         * failure.
         */
        fun clearOpenAttempt() {
            try { SYMIApp.instance.preferences.clearUvcOpenAttempt() }
            catch (e: Exception) { Log.w(TAG, "clearUvcOpenAttempt: ${e.message}") }
        }
    }

    val appContext = service.applicationContext
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * start and stop change this with compareAndSet, so a repeated call is a no-op, and openCamera
     * refuses to act while it is false.
     */
    val running = AtomicBoolean(false)
    val busy = AtomicBoolean(false)
    val framesSeen = AtomicInteger(0)
    /**
     * Holds the device whose open has been posted; openCamera skips a second open for the same
     * name, and within this class only stop clears it.
     */
    @Volatile var openingDeviceName: String? = null
    @Volatile var openPending = false
    @Volatile var state = 0
    @Volatile var previewWidth = 640
    @Volatile var previewHeight = 480
    var pixelBuffer = ByteArray(0)
    var frameBuffer: ByteBuffer? = null
    @Volatile var lastFrameTime: Long = 0

    var usbMonitor: USBMonitor? = null

    var camera: UVCCamera? = null
    var previewSurface: Surface? = null
    var imageReader: ImageReader? = null

    /**
     * Volatile because start replaces an executor that stop has shut down.
     */
    @Volatile var openExecutor: ExecutorService = Executors.newSingleThreadExecutor(CaptureThreadFactory(2))

    @Volatile var workerExecutor: ExecutorService = Executors.newCachedThreadPool(
        CaptureThreadFactory(1)
    )

    val frameTask = c_2(this, 4)

    var frameThread: HandlerThread? = null

    var started = false
    var supportedSizes: List<Pair<Int, Int>>? = null
    val deviceListener = UsbConnectListener(this)

    /**
     * The camera is released before busy is cleared.
     */
    fun reset() {
        releaseCamera()
        busy.set(false)
    }

    fun openOrRequestPermission(device: UsbDevice, isContinuation: Boolean) {
        // An exception from the permission check counts as no permission, so the request path runs
        // instead.
        val hasPerm = try {
            val usb = appContext.getSystemService(Context.USB_SERVICE) as? UsbManager
            usb?.hasPermission(device) == true
        } catch (e: Exception) { Log.w(TAG, "hasPermission: ${e.message}"); false }
        // Set on both paths, even when the open below fails.
        started = true
        if (hasPerm) {
            Log.i(TAG, "USB permission already granted ${device.deviceName} (${MathUtils.describeDevice(device)}) — open directly (isContinuation=$isContinuation)")
            val ctrlBlock = try { usbMonitor?.openDevice(device) } catch (e: Exception) { Log.w(TAG, "openDevice: ${e.message}"); null }
            if (ctrlBlock != null) {
                openCamera(device, ctrlBlock)
            } else {
                // Without a control block this call does nothing more; another attempt needs a
                // later call.
                Log.w(TAG, "openDevice 返回 null —— onConnect 也不会来，本轮放弃（等下一轮重试）")
            }
        } else {
            Log.i(TAG, "requesting USB permission ${device.deviceName} (${MathUtils.describeDevice(device)})")
            try {
                usbMonitor?.requestPermission(device)
            } catch (e: Exception) {
                Log.w(TAG, "requestPermission: ${e.message}")
            }
        }
    }

    /**
     * camera and imageReader are nulled and each teardown step has its own try, so one failing
     * step does not skip the rest; the frame callback is removed before the preview stops.
     */
    fun releaseCamera() {
        val cam = camera
        camera = null
        cam?.let {
            try {
                it.setFrameCallback(null, 0)
            } catch (_: Exception) {}
            try {
                it.stopPreview()
            } catch (_: Exception) {}
            try {
                it.destroy()
            } catch (_: Exception) {}
        }
        previewSurface = null
        try { imageReader?.close() } catch (_: Exception) {}
        imageReader = null
    }

    /** 在设备支持列表中找最接近的分辨率：优先 ≥ 请求值的最小尺寸，找不到则取最大可用。 */
    fun findClosestSize(requestedW: Int, requestedH: Int): Pair<Int, Int> {
        // With no size list, or an empty one, the requested size is returned unchanged.
        val sizes = supportedSizes ?: return Pair(requestedW, requestedH)
        if (sizes.isEmpty()) return Pair(requestedW, requestedH)

        // 精确匹配
        for (s in sizes) {
            if (s.first == requestedW && s.second == requestedH) return Pair(requestedW, requestedH)
        }

        // Areas are computed as Long so large width-height products cannot overflow Int.
        val requestedArea = requestedW.toLong() * requestedH
        val bigger = sizes.filter { it.first.toLong() * it.second >= requestedArea }
        // 取面积最小的那个可用分辨率
        val best = bigger.minByOrNull { it.first.toLong() * it.second }
            ?: // 全都比请求的小，取最大可用
            sizes.maxByOrNull { it.first.toLong() * it.second }
            ?: Pair(requestedW, requestedH)

        return best
    }

    fun openCamera(device: UsbDevice, ctrlBlock: USBMonitor.UsbControlBlock) {
        if (!running.get() || !MathUtils.isUvcDevice(device)) return
        if (openingDeviceName == device.deviceName) {
            Log.d(TAG, "open sequence already started for ${device.deviceName} — skip duplicate")
            return
        }
        // The name is recorded before posting, so a duplicate call that arrives before the task
        // runs is skipped.
        openingDeviceName = device.deviceName
        openPending = false
        mainHandler.post(UvcOpenTask(this@UsbUvcCapturer, device, ctrlBlock))
    }

    /**
     * Starts watching for the card: fresh executors after a stop, the frame thread (the preview
     * BufferQueue lives on it), then the USBMonitor, whose onAttach for a card already plugged in
     * starts the open. False when the monitor cannot be registered.
     */
    fun start(): Boolean {
        // If already running, returns true without reinitialising anything.
        if (!running.compareAndSet(false, true)) return true
        state = 0
        framesSeen.set(0)
        if (openExecutor.isShutdown) openExecutor = Executors.newSingleThreadExecutor(CaptureThreadFactory(2))
        if (workerExecutor.isShutdown) workerExecutor = Executors.newCachedThreadPool(CaptureThreadFactory(1))
        // Each start creates a new frame thread, and stop quits it.
        frameThread = HandlerThread("uvc-frames").apply { start() }
        return try {
            val monitor = USBMonitor(appContext, deviceListener)
            usbMonitor = monitor
            monitor.register()
            Log.i(TAG, "started: waiting for the card (frame interval ${timeoutMillis}ms)")
            true
        } catch (e: Exception) {
            Log.w(TAG, "USBMonitor register: ${e.message}")
            // running is already true here, so stop goes ahead and tears down the partly built
            // state.
            stop()
            false
        }
    }


    fun stop() {
        // Only the call that switches running from true to false performs the teardown.
        if (!running.compareAndSet(true, false)) return
        busy.set(false)
        reset()
        openingDeviceName = null
        try {
            usbMonitor?.unregister()
        } catch (_: Exception) {}
        try {
            usbMonitor?.setOnDeviceConnectListener(null)
        } catch (_: Exception) {}
        usbMonitor = null
        started = false
        // A null supportedSizes makes findClosestSize return the request until the list is filled
        // again.
        frameBuffer = null; pixelBuffer = ByteArray(0); supportedSizes = null
        // shutdownNow interrupts running tasks, and the next start replaces both executors because
        // they are shut down.
        try { openExecutor.shutdownNow() } catch (_: Exception) {}
        try { workerExecutor.shutdownNow() } catch (_: Exception) {}
        try { frameThread?.quitSafely() } catch (_: Exception) {}
        frameThread = null
        Log.i(TAG, "stopped framesSeen=${framesSeen.get()}")
    }
}
