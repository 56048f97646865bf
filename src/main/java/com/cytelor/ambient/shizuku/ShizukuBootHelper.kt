package com.cytelor.ambient.shizuku

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.cytelor.ambient.R
import com.cytelor.ambient.data.PreferencesManager

/**
 * After a boot: when capture runs through Shizuku and the Shizuku server is not up (it does not
 * survive a reboot without root), tries the root starter, and failing that tells the user with a
 * notification that opens the Shizuku app.
 */
object ShizukuBootHelper {
    private const val TAG = "ShizukuBootHelper"
    private const val NOTIFICATION_ID = 1002

    @JvmStatic
    fun maybeNotifyAfterBoot(context: Context) {
        val app = context.applicationContext
        if (PreferencesManager(app).captureMethod != "SHIZUKU") return
        if (ShizukuPackages.installed(app) == null) return
        Thread({
            // The binder reaches the app shortly after the server is up; give it a few seconds.
            repeat(10) {
                if (ShizukuManager.isRunning()) return@Thread
                try {
                    Thread.sleep(500L)
                } catch (_: InterruptedException) {
                    return@Thread
                }
            }
            if (ShizukuRootStarter.tryStart(app)) return@Thread
            Log.i(TAG, "Shizuku not running after boot — notifying")
            notifyNotRunning(app)
        }, "symi-shizuku-boot").start()
    }

    private fun notifyNotRunning(context: Context) {
        try {
            val pkg = ShizukuPackages.installed(context) ?: return
            val open = context.packageManager.getLaunchIntentForPackage(pkg)
                ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ?: return
            val pi = PendingIntent.getActivity(
                context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val text = if (ShizukuManager.isAdbOnlyStartDevice(context)) {
                context.getString(R.string.shizuku_not_running_adb_tv, Build.VERSION.SDK_INT)
            } else {
                context.getString(R.string.shizuku_step_not_running)
            }
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(context, "symi_capture_service")
            } else {
                @Suppress("DEPRECATION") Notification.Builder(context)
            }
            val n = builder
                .setContentTitle(context.getString(R.string.shizuku_not_running))
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build()
            context.getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, n)
        } catch (e: Exception) {
            Log.w(TAG, "notify failed: ${e.message}")
        }
    }
}
