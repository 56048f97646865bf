/*
 * Routes an error message from a capture backend into the service's recovery logic: kind 0 treats
 * it as a Camera2 external-camera error and any other kind as a USB UVC error. Each message is
 * logged and published to captureErrorState, and then matched against fixed substrings to decide
 * whether it needs recovery. Camera2 errors that need recovery either relaunch capture on the
 * internal camera or clear cameraFallbackPending, depending on restartOnFail. UVC errors that look
 * like a stream or open failure move the service to the Camera2 backend once, and other UVC errors
 * restart UVC or clear the pending flag.
 */
package app.capture3

import android.util.Log
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.launch

private const val TAG = "ScreenCaptureService"

/**
 * Used as a plain (String) -> Unit callback, so the backend only passes the message text and all
 * routing choices come from the constructor values.
 */
class CaptureLogCallback(
    val service: ScreenCaptureService,
    val restartOnFail: Boolean,
    val kind: Int,
) : (String) -> Unit {

    override operator fun invoke(cameraError: String) {
        when (kind) {
        0 -> {
            Log.w(TAG, "Camera2 external: $cameraError")
            service.captureErrorState.value = cameraError
            // Only these markers lead to a restart or fallback; any other message is just logged
            // and shown through captureErrorState.
            if (cameraError.contains("无画面") || cameraError.contains("未发现外接采集卡")
                || cameraError.contains("权限") || cameraError.contains("断开")
                || cameraError.contains("会话配置失败") || cameraError.contains("打开采集卡")) {
                // The restart is launched on serviceScope, so invoke returns at once and never
                // waits for the new capture to start.
                if (restartOnFail) service.serviceScope.launch { service.startCaptureWithInternalCamera() } else service.cameraFallbackPending = false
            }
        }
        else -> {
            Log.w(TAG, "USB UVC: $cameraError")
            service.captureErrorState.value = cameraError
            if (cameraError.contains("无画面") || cameraError.contains("暂不支持")
                || cameraError.contains("暂不可用")
                || cameraError.contains("不兼容")
                || cameraError.contains("控制端点")
                || cameraError.contains("no frames", ignoreCase = true)
                || cameraError.contains("permission", ignoreCase = true)
                || cameraError.contains("denied", ignoreCase = true)
                || cameraError.contains("detached", ignoreCase = true)
                || cameraError.contains("start failed", ignoreCase = true)
                || cameraError.contains("startPreview", ignoreCase = true)
                || cameraError.contains("open failed", ignoreCase = true)) {
                // Detach, permission and incompatibility markers are excluded first, so a message
                // such as "open failed: permission denied" is not counted as a stream failure and
                // goes to the restart branch instead.
                val isCameraNoFrameOrOpen = !cameraError.contains("detached", ignoreCase = true) &&
                    !cameraError.contains("permission", ignoreCase = true) &&
                    !cameraError.contains("denied", ignoreCase = true) &&
                    !cameraError.contains("不兼容") &&
                    !cameraError.contains("暂不支持") &&
                    !cameraError.contains("暂不可用") &&
                    !cameraError.contains("控制端点") &&
                    (cameraError.contains("no frames", ignoreCase = true) ||
                        cameraError.contains("无画面") ||
                        cameraError.contains("open failed", ignoreCase = true) ||
                        cameraError.contains("open/startPreview failed", ignoreCase = true) ||
                        cameraError.contains("startPreview", ignoreCase = true) ||
                        cameraError.contains("attempt timeout", ignoreCase = true) ||
                        cameraError.contains("no GL thread", ignoreCase = true) ||
                        cameraError.contains("preview surface", ignoreCase = true))
                // camera2Backend works as a one-time switch: once it is true, later stream
                // failures take the else branch and restart UVC.
                if (!service.camera2Backend && isCameraNoFrameOrOpen) {
                    service.camera2Backend = true
                    service.cameraFallbackPending = false
                    Log.w(TAG, "USB UVC: libuvc 取不到流（$cameraError）— 本场同步改走 Camera2 外部相机")
                    service.serviceScope.launch { service.awaitCaptureReady() }
                } else {
                    // The detach flag is stored in preferences before any restart is launched.
                    if (cameraError.contains("detached", ignoreCase = true)) {
                        Log.i(TAG, "USB UVC: card detached — marking pending auto-restore")
                        SYMIApp.instance.preferences.isUsbDetachPending = true
                    }
                    if (restartOnFail) service.serviceScope.launch { service.startCaptureWithUsbUvc() } else service.cameraFallbackPending = false
                }
            }
        }
        }
    }
}
