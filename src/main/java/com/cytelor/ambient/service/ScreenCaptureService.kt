package com.cytelor.ambient.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import app.capture3.CaptureBinder
import com.cytelor.ambient.R
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The foreground service that MainActivity starts and binds: it captures the screen and drives the
 * strips. Clients reach it through [CaptureBinder].
 */
class ScreenCaptureService : Service() {

    /** Whether capture is running; the home screen and the launch handlers read it. */
    class AmbientStateHolder {
        val state = MutableStateFlow(false)
    }

    val ambientStateHolder = AmbientStateHolder()

    private val binder = CaptureBinder(this)

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, buildNotification())
        return START_STICKY
    }

    /** Stops capturing and sending to the strips. */
    fun stopCapture() {
        ambientStateHolder.state.value = false
    }

    /** The display's size or orientation changed ([reason] names who noticed). */
    fun onDisplayGeometryChanged(reason: String) {
        Log.i(TAG, "display geometry changed ($reason)")
    }

    private fun buildNotification(): Notification {
        val open = PendingIntent.getActivity(
            this, 0, packageManager.getLaunchIntentForPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        return builder
            .setContentTitle(getString(R.string.app_name))
            .setSmallIcon(android.R.drawable.presence_video_online)
            .setContentIntent(open)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val TAG = "ScreenCaptureService"

        /** A screen-capture consent result waiting for the service to start capture with it. */
        @JvmStatic
        @Volatile
        var pendingResultCode: Int = 0

        @JvmStatic
        @Volatile
        var pendingResultData: Intent? = null
        const val CHANNEL_ID = "symi_capture_service"
        const val NOTIFICATION_ID = 1001

        // --- wled ---
        /** Until this time (ms) a just-started capture, or a JSON post to a light, holds off the stall checks. */
        @Volatile @JvmStatic var lastStartTime = 0L
        /** True while an outside controller drives the lights; WledSender then stops streaming. */
        @Volatile @JvmStatic var externalControlActive = false
    }
}
