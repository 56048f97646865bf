/*
 * Finishes stream setup after the capture session is configured: it stores the session on the
 * controller and starts a repeating request from the builder given by DeviceStateCallback. Build
 * and start failures, and a failed configuration, go to setError.
 */
package app.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.os.Handler

/** Starts the repeating capture request once the camera session is configured. */
internal class SessionStateCallback(
    private val controller: Camera2FrameGrabber,
    private val requestBuilder: CaptureRequest.Builder,
    private val handler: Handler
) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
        // If the grabber stopped during configuration the new session is closed and never stored
        // on the controller.
        if (!controller.running.get()) {
            try {
                session.close()
            } catch (_: Exception) {
            }
            return
        }
        controller.captureSession = session
        try {
            val builtRequest = requestBuilder.build()
            try {
                // No per-capture callback is set; frames arrive only through the reader's
                // listener.
                session.setRepeatingRequest(builtRequest, null, handler)
            } catch (e: Exception) {
                controller.setError("启动取流失败：${e.message}")
            }
        } catch (e: Exception) {
            controller.setError("启动取流异常：${e.message}")
        }
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        controller.setError("采集卡会话配置失败（该分辨率/格式不被支持）")
    }
}
