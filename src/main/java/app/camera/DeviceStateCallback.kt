/*
 * Handles camera open, disconnect and error events for Camera2FrameGrabber. On open it keeps the
 * device, checks that the handler thread and reader surface exist, builds a preview request aimed
 * at the reader and opens a session handled by SessionStateCallback; any failure is passed to
 * setError and stops the chain. Disconnect and error close the device, clear the controller's
 * reference and report.
 */
package app.camera

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest

/** Starts a capture session once the camera device is opened. */
internal class DeviceStateCallback(private val controller: Camera2FrameGrabber) : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) {
        // Stored before the checks, so the controller holds the device even when an early return
        // reports an error.
        controller.cameraDevice = camera
        val handler = controller.handler
        if (handler == null) {
            controller.setError("内部线程未就绪")
            return
        }
        val readerSurface = controller.imageReader?.surface
        if (readerSurface == null) {
            controller.setError("采集缓冲 Surface 不可用")
            return
        }

        val builtRequest = try {
            camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).also { req ->
                req.addTarget(readerSurface)
                req.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
                // The frame rate range is set only when the controller has one; otherwise the
                // device default applies.
                controller.fpsRange?.let { req.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, it) }
            }
        } catch (e: Exception) {
            controller.setError("创建取流请求失败：${e.message}")
            return
        }

        // The builder, not a built request, is handed over; the session callback builds it once
        // configuration succeeds.
        val sessionCallback = SessionStateCallback(controller, builtRequest, handler)
        try {
            camera.createCaptureSession(listOf(readerSurface), sessionCallback, handler)
        } catch (e: Exception) {
            controller.setError("创建会话异常：${e.message}")
        }
    }

    override fun onDisconnected(camera: CameraDevice) {
        try {
            // Close failures are swallowed so the reference is still cleared and the error still
            // reported.
            camera.close()
        } catch (_: Exception) {
        }
        controller.cameraDevice = null
        controller.setError("采集卡已断开")
    }

    override fun onError(camera: CameraDevice, error: Int) {
        try {
            camera.close()
        } catch (_: Exception) {
        }
        controller.cameraDevice = null
        controller.setError("打开采集卡失败（error=$error）")
    }
}
