/*
 * Runs process-wide startup. onCreate stores the singleton and preferences, then creates the
 * capture notification channel and installs the crash reporter. It then initializes licensing and
 * Shizuku, re-enables disabled receivers, and ends with bookkeeping keyed by the current boot id.
 * The UVC crash blacklist, the standby latch and capture auto-resume all go through
 * PreferencesManager, so preferences must be set before any of them. Failures in the receiver, UVC
 * and resume steps are caught and logged so they don't abort startup; the other steps are not
 * wrapped.
 */
package com.cytelor.ambient

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import app.assist.ServiceLauncher
import app.coroutine.CrashHandler
import app.coroutine.ErrorReporter
import app.util.MathUtils
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.license.LicenseManager
import com.cytelor.ambient.receiver.RecoveryJobService
import com.cytelor.ambient.shizuku.PermissionAutoConfirmHelper
import com.cytelor.ambient.shizuku.ShizukuManager
import kotlinx.coroutines.launch

class SYMIApp : Application() {

    /**
     * Volatile so a thread other than main sees the instance assigned in onCreate.
     */
    companion object {
        @Volatile
        @JvmStatic
        lateinit var instance: SYMIApp
            private set
    }

    // Set at the top of onCreate, before any other code reads it.
    lateinit var preferences: PreferencesManager

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so any code called later in onCreate that reads SYMIApp.instance finds
        // it already set.
        instance = this
        preferences = PreferencesManager(this)

        // Notification channel for the capture service (API 26+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "symi_capture_service",
                getString(R.string.notif_channel_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = getString(R.string.notif_channel_desc)
                setShowBadge(false)
            }
            // This runs on every start; for an existing channel id the platform only updates the
            // name and description.
            getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(channel)
        }

        // Install crash handler + start upload heartbeat.
        ErrorReporter.instance = ErrorReporter(applicationContext)
        // The non-null assertion rests on the assignment on the line above.
        val reporter = ErrorReporter.instance!!
        // Hashes persisted by earlier runs are loaded before the heartbeat starts, and the elvis
        // turns a null set into an empty one.
        val uploaded = reporter.prefs.getStringSet("uploaded_hashes", emptySet()) ?: emptySet()
        reporter.uploadedHashes.addAll(uploaded)
        // The current handler must be captured before CrashHandler is installed; in the reverse
        // order the stored handler would be CrashHandler itself.
        reporter.previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(reporter))
        // The heartbeat runs in the reporter's own scope and keeps going after onCreate returns.
        reporter.scope.launch { reporter.runUploadHeartbeat() }

        LicenseManager.getInstance(this)

        // Init Shizuku
        ShizukuManager.init()

        // Re-enable receivers the system may have disabled.
        val receivers = listOf(
            "com.cytelor.ambient.receiver.BootReceiver",
            "com.cytelor.ambient.receiver.ShutdownReceiver",
            "com.cytelor.ambient.ota.OtaInstallReceiver"
        )
        for (cls in receivers) {
            try {
                val cn = ComponentName(this, cls)
                val state = packageManager.getComponentEnabledSetting(cn)
                // Only the two disabled states are changed; a receiver in the default or enabled
                // state is left alone. DONT_KILL_APP keeps the running process alive while the
                // change applies.
                if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    packageManager.setComponentEnabledSetting(
                        cn,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                    )
                    android.util.Log.i("SYMIApp", "${cls.substringAfterLast('.')} was disabled by system (state=$state) — re-enabled")
                }
            } catch (e: Exception) {
                android.util.Log.w("SYMIApp", "re-enable $cls failed: ${e.message}")
            }
        }

        // Restore the Shizuku auto-confirm helper on boot.
        PermissionAutoConfirmHelper.restoreOnBoot(this)

        // Clear the UVC crash blacklist on the first start of each boot, then check
        // the crash-loop marker.
        try {
            val bootId = MathUtils.currentBootId()
            // When this returns true, which the log treats as the first start of this boot, the
            // blacklist is cleared and the number of removed entries is logged.
            if (preferences.markBootSeen(bootId)) {
                val n = preferences.clearAllUvcCrashes()
                android.util.Log.i("SYMIApp", "first start of this boot (boot=${bootId.take(8)}) — cleared $n UVC crash blacklist entr(ies)")
            }
            // Log.w returns an Int, so the let result is non-null whenever reconcile returns a
            // device id. uvcResidualPending is therefore consulted only when reconcile returns
            // null, and its pair is destructured into device id and timestamp.
            preferences.reconcileUvcCrashMarker()?.let { devId ->
                android.util.Log.w("SYMIApp", "USB UVC card $devId left residuals twice within 90s — crash loop, temporarily blacklisted")
            } ?: preferences.uvcResidualPending()?.let { (devId, ts) ->
                android.util.Log.i("SYMIApp", "USB UVC card $devId left a residual at $ts — first ring only (likely killed externally), not blacklisting")
            }
        } catch (e: Exception) {
            android.util.Log.w("SYMIApp", "reconcileUvcCrashMarker: ${e.message}")
        }

        // A standby latch from before a reboot is cleared on a new boot.
        if (preferences.clearStandbyLatchIfNewBoot(MathUtils.currentBootId())) {
            android.util.Log.i("SYMIApp", "new boot: cleared stale standby latch (latched at last shutdown/standby)")
        }

        // Restore capture once per boot when it was active and at least one strip is enabled.
        try {
            if (preferences.loadConfig().autoResumeCapture &&
                preferences.isCaptureActive && !preferences.isHostStandbyLatched
            ) {
                // This return exits onCreate itself, not just this block. It works here only
                // because this is the last step; code added below it would be skipped.
                if (!preferences.loadStrips().any { it.enabled }) return
                val bootId = MathUtils.currentBootId()
                // Called after the strip check, so a boot with no enabled strip returns before
                // this boot id is passed to it.
                if (!preferences.markAutoStartBootSeen(bootId)) return
                val captureMethod = preferences.captureMethod
                android.util.Log.i("SYMIApp", "boot first launch (boot=${bootId.take(8)}) → restoring capture, method=$captureMethod")
                ServiceLauncher.ensureScreenCapture(this)
                try {
                    // Has its own catch, so a scheduling failure is logged under its own message
                    // after capture was already requested.
                    RecoveryJobService.schedule(this)
                } catch (e: Exception) {
                    android.util.Log.w("SYMIApp", "RecoveryJobService.schedule: ${e.message}")
                }
            }
        } catch (e: Exception) {
            android.util.Log.w("SYMIApp", "ensureCaptureAfterBoot: ${e.message}")
        }
    }
}
