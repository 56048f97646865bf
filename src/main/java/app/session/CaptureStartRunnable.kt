package app.session

import android.app.Activity
import android.content.Context
import android.media.projection.MediaProjectionManager
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import app.assist.ServiceLauncher
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.service.ScreenCaptureService

/**
 * A capture start posted by MainActivity's launch intents: kind 0 asks for the screen-capture
 * consent (the result is handed to the service), 1 restores USB capture after the card was
 * plugged back in, 2 starts USB capture.
 */
class CaptureStartRunnable(val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val manager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                val launcher = activity.activityResultRegistry.register(
                    "use_screen_capture", ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        val prefs = SYMIApp.instance.preferences
                        prefs.markFirstLaunchDone()
                        prefs.isCaptureActive = true
                        ScreenCaptureService.pendingResultCode = result.resultCode
                        ScreenCaptureService.pendingResultData = result.data
                        ServiceLauncher.ensureScreenCapture(activity)
                    } else {
                        Log.w(TAG, "screen capture consent declined")
                    }
                }
                launcher.launch(manager.createScreenCaptureIntent())
            }
            1 -> {
                SYMIApp.instance.preferences.isUsbDetachPending = false
                ServiceLauncher.startUsbUvcCapture(activity)
            }
            2 -> ServiceLauncher.startUsbUvcCapture(activity)
        }
    }

    private companion object {
        const val TAG = "MainActivity"
    }
}
