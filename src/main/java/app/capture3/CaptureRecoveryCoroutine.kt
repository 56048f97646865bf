/*
 * Runs one recovery step chosen by kind: kind 1 waits for capture readiness, kind 2 stops capture
 * and restarts it through Shizuku, and any other kind refreshes capture.
 */
package app.capture3

import android.util.Log
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.delay

private const val TAG = "ScreenCaptureService"

class CaptureRecoveryCoroutine(
    val service: ScreenCaptureService,
    val kind: Int,
) {

    suspend operator fun invoke() {
        when (kind) {
            1 -> service.awaitCaptureReady()
            2 -> {
        try {
            service.stopCapture(false)
            // Leaves a 250 ms gap between stop and restart.
            delay(250)
            service.startCaptureWithShizuku()
        } catch (e: Exception) {
            // The repair error is logged and not rethrown, and the finally block below still runs.
            Log.e(TAG, "CAPTURE_SINGLETON repair failed: ${e.message}")
        } finally {
            // lets the next repair run
            service.repairInProgress = false
        }
            }
            else -> service.refreshCapture()
        }
    }
}
