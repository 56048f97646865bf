package com.cytelor.ambient.shizuku

import android.content.Context
import android.util.Log

/**
 * Lets the MediaProjection consent dialog confirm itself: with Shizuku running and permitted, the
 * shell allows this app's PROJECT_MEDIA app-op, and the system then grants the projection without
 * showing its dialog. Remembers that it did so, so that the grant is put back after a reboot.
 */
object PermissionAutoConfirmHelper {
    private const val TAG = "AutoConfirm"
    private const val PREFS = "symi_auto_confirm"
    private const val KEY_ARMED = "project_media_armed"

    /**
     * Called before a consent dialog. Without Shizuku permission there is nothing to arm and the
     * dialog shows as usual (true); with it, returns whether the app-op could be set.
     */
    @JvmStatic
    fun prepareForDialog(context: Context): Boolean {
        if (!ShizukuManager.hasPermission()) return true
        val ok = allowProjectMedia(context)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ARMED, ok).apply()
        return ok
    }

    /**
     * On app start: if the grant was set before, sets it again once Shizuku is up and permitted
     * (the server does not survive a reboot; it may come up after the app).
     */
    @JvmStatic
    fun restoreOnBoot(context: Context) {
        val app = context.applicationContext
        if (!app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ARMED, false)) return
        val listener = object : (Boolean) -> Unit {
            override fun invoke(available: Boolean) {
                if (!available || !ShizukuManager.hasPermission()) return
                ShizukuManager.removeAvailabilityListener(this)
                Thread({ Log.i(TAG, "restore on boot: PROJECT_MEDIA allow=${allowProjectMedia(app)}") }, "symi-auto-confirm").start()
            }
        }
        ShizukuManager.addAvailabilityListener(listener)
    }

    /** `appops set <pkg> PROJECT_MEDIA allow` through the Shizuku shell; true on exit code 0. */
    private fun allowProjectMedia(context: Context): Boolean = try {
        val cmd = arrayOf("appops", "set", context.packageName, "PROJECT_MEDIA", "allow")
        val p = ShizukuManager.newProcess(cmd)
        val rc = p.waitFor()
        Log.i(TAG, "${cmd.joinToString(" ")}: exit=$rc")
        rc == 0
    } catch (e: Exception) {
        Log.w(TAG, "PROJECT_MEDIA allow failed: ${e.message}")
        false
    }
}
