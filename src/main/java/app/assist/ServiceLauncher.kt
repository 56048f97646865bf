package app.assist

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.Toast
import com.cytelor.ambient.R
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.service.ScreenCaptureService

/**
 * Starts and stops the app's services from places without a bound service: receivers, the
 * recovery job, the application's start and the UI's capture choices.
 */
object ServiceLauncher {
    private const val TAG = "ServiceLauncher"
    private const val ACTION_ENSURE_CAPTURE = "com.cytelor.ambient.action.ENSURE_CAPTURE"

    /** Makes sure ScreenCaptureService runs and captures with the saved capture method. */
    @JvmStatic
    fun ensureScreenCapture(context: Context) {
        startCapture(context, null)
    }

    /** Capture from the USB UVC capture card. */
    @JvmStatic
    fun startUsbUvcCapture(context: Context) {
        startCapture(context, "USB_UVC")
    }

    /**
     * The CAMERA answer for USB capture (androidx/compose/ui/text/font/d_2 kind 21 hands it here): a grant starts the
     * capture before the first launch is marked done and the method saved; a denial only says the card is not available.
     */
    @JvmStatic
    fun onUsbCameraPermission(ctx: Context, pm: PreferencesManager, result: Boolean) {
        if (result) {
            startUsbUvcCapture(ctx)
            pm.markFirstLaunchDone()
            pm.captureMethod = "USB_UVC"
        } else {
            Toast.makeText(ctx, R.string.settings_capture_method_usb, Toast.LENGTH_LONG).show()
        }
    }

    /** Capture through the Shizuku UserService. */
    @JvmStatic
    fun startShizukuCapture(context: Context) {
        startCapture(context, "SHIZUKU")
    }

    /** Ends remote assist: stops the assist service. */
    @JvmStatic
    fun stopAssist(context: Context) {
        try {
            context.stopService(Intent().setClassName(context, "com.cytelor.ambient.assist.AssistService"))
        } catch (e: Exception) {
            Log.w(TAG, "stopAssist failed: ${e.message}")
        }
    }

    /**
     * ENSURE_CAPTURE to ScreenCaptureService, with "capture_method" when a method is chosen. The
     * service goes to the foreground at once, so from API 26 it may be started from the background
     * through startForegroundService.
     */
    private fun startCapture(context: Context, method: String?) {
        val intent = Intent(context, ScreenCaptureService::class.java).apply {
            action = ACTION_ENSURE_CAPTURE
            if (method != null) putExtra("capture_method", method)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
        Log.i(TAG, "ENSURE_CAPTURE sent (method=${method ?: "saved"})")
    }
}
