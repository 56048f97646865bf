/*
 * Routes capture-backend callbacks to ScreenCaptureService using a kind code fixed at
 * construction. Kind 0 posts a peer id to the main thread, and kinds 1 and 3 handle error strings.
 * Kind 2 and any other value handle integer null-frame streaks. Each branch casts param to the
 * type its kind expects, so a mismatched kind and payload throws ClassCastException.
 */
package app.capture3

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.foundation.text.input.internal.r_2
import app.dispatch.RunnableTask
import com.cytelor.ambient.service.ScreenCaptureService
import com.cytelor.ambient.service.record
import devicetype.DeviceTypeUtils
import kotlinx.coroutines.launch

private const val TAG = "ScreenCaptureService"

/**
 * Implements (Any?) -> Unit, so an instance can be passed as a plain function value with its kind
 * already bound.
 */
internal class CaptureCallback(
    private val service: ScreenCaptureService,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (kind) {
            0 -> {
                val peerId = param as String
                Handler(Looper.getMainLooper()).post(RunnableTask(3, service, peerId))
            }
            1 -> {
                val msg = param as String
                r_2.v("Shizuku capture error: ", msg, TAG)
                // Recovery happens only while capture is still running on the SHIZUKU backend.
                // captureStopping is cleared first, then reopenHdmiCapture is launched on
                // serviceScope with age 0, so invoke does not wait for it.
                if (service.captureRunning2 && service.captureBackend == CaptureMode.SHIZUKU) {
                    service.captureStopping = false
                    service.serviceScope.launch {
                        service.reopenHdmiCapture("shizuku_error", 0L)
                    }
                }
            }
            2 -> {
                val nullStreak = param as Int
                // On a vendor TV, a streak of any length only holds the last frame. Elsewhere,
                // once the streak reaches shizukuNullThreshold (e.g. threshold 5 and streak 5),
                // the backend is reported unusable; shorter streaks do nothing.
                when {
                    DeviceTypeUtils.isXiaomiTv(service) && DeviceTypeUtils.isTv(service) -> {
                        Log.w(TAG, "Vendor-TV Shizuku null streak=$nullStreak — hold last frame")
                        service.holdLastFrame("shizuku_null_$nullStreak")
                    }
                    nullStreak >= service.shizukuNullThreshold ->
                        service.onShizukuUnusable(nullStreak, "video")
                }
            }
            3 -> {
                val msg = param as String
                Log.e(TAG, "Shizuku capture error: $msg")
                service.captureErrorState2.record(msg)
            }
            else -> {
                val nullStreak = param as Int
                when {
                    DeviceTypeUtils.isXiaomiTv(service) && DeviceTypeUtils.isTv(service) ->
                        service.holdLastFrame("shizuku_start_null_$nullStreak")
                    nullStreak >= service.shizukuNullThreshold ->
                        service.onShizukuUnusable(nullStreak, "start")
                }
            }
        }
    }
}
