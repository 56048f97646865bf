/*
 * Restarts the app's work after boot, after unlock or after an update of its own package. It
 * filters the action, checks privacy consent and the auto-start setting, and keeps the capture
 * service running. It then schedules RecoveryJobService and the Shizuku hint. Only the four real
 * boot actions may open MainActivity, through a launch 8 s later. Even they skip it when capture
 * was active, at least one strip is enabled and no standby latch is set. Every accepted action
 * except USER_PRESENT resets the shared standby latch first.
 */
package com.cytelor.ambient.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.compose.foundation.text.input.internal.r_2
import app.assist.ServiceLauncher
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.shizuku.ShizukuBootHelper
import devicetype.DeviceTypeUtils

//自启 + 链路日志

class BootReceiver : BroadcastReceiver() {

    private val logTag = "BootReceiver"

    //延迟 8 秒拉起主界面；AlarmManager 失败时退回主线程 Handler

    private fun scheduleUiLaunch(context: Context, powerFollowOn: Boolean) {
        val uiIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("from_boot", true)
            putExtra("power_on_follow", powerFollowOn)
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Request code 57001 with FLAG_UPDATE_CURRENT makes a second schedule reuse the same
        // PendingIntent and only refresh its extras, such as a new power_on_follow value.
        val pending = PendingIntent.getActivity(context, 57001, uiIntent, flags)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerAt = SystemClock.elapsedRealtime() + 8000L
        try {
            // ELAPSED_REALTIME_WAKEUP counts time since boot including deep sleep and wakes the
            // device, so the UI is due about 8000 ms after this call even if the screen went to
            // sleep.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pending)
        } catch (e: Exception) {
            val wmsg = "AlarmManager failed, fallback Handler: " + e.message
            Log.w(logTag, wmsg)
            // The fallback keeps the same 8000 ms delay but depends on this process still running
            // then. It starts uiIntent directly instead of through the PendingIntent.
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    context.startActivity(uiIntent)
                } catch (e: Exception) { }
            }, 8000L)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        // 开机、解锁与自更新广播。
        val isBoot = when (action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_LOCKED_BOOT_COMPLETED,
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON",
            Intent.ACTION_USER_PRESENT,
            Intent.ACTION_MY_PACKAGE_REPLACED -> true
            else -> false
        }
        if (!isBoot) {
            return
        }
        val prefs = PreferencesManager(context)
        // Without privacy consent nothing is started, whichever of the accepted actions arrived.
        if (!prefs.isPrivacyPolicyAccepted) {
            r_2.w("privacy not accepted, skip boot start (", action, ")", logTag)
            return
        }
        val cfg = prefs.loadConfig()
        val isTv = DeviceTypeUtils.isTv(context)
        // Auto-start off stops here only on non-TV devices. On a TV the setting is instead forced
        // on and saved, so later config reads see autoStart=true.
        if (!cfg.autoStart && !isTv) {
            r_2.w("autoStart disabled, skip (", action, ")", logTag)
            return
        }
        if (isTv && !cfg.autoStart) {
            prefs.saveConfig(cfg.copy(autoStart = true))
            Log.i(logTag, "Forced autoStart=true for TV device")
        }
        val app = context.applicationContext
        val powerFollowOn = cfg.powerFollow.followsPowerOn

        try {
            // 真正开机（非解锁）时清除待机锁存，灯可随之恢复。
            if (Intent.ACTION_USER_PRESENT != action && prefs.isHostStandbyLatched) {
                // ACTION_MY_PACKAGE_REPLACED counts as a real boot here too and also clears the
                // latch.
                prefs.isHostStandbyLatched = false
                Log.i(logTag, "real boot ($action): standby latch cleared (was true) — lights may resume")
            }

            // 确保采集服务在跑。
            ServiceLauncher.ensureScreenCapture(app)

            // 安排一次恢复 job。
            RecoveryJobService.schedule(app)

            // 开机后按需提示 Shizuku。
            ShizukuBootHelper.maybeNotifyAfterBoot(app)

            if (!powerFollowOn) {
                Log.i(logTag, "powerFollow=" + cfg.powerFollow.name +
                    ": boot without auto-resume sync")
            }

            // 仅真正的开机广播才可能拉起界面；USER_PRESENT 等只保活服务，不抢屏。
            val launchUiOnBoot = Intent.ACTION_BOOT_COMPLETED == action ||
                Intent.ACTION_LOCKED_BOOT_COMPLETED == action ||
                "android.intent.action.QUICKBOOT_POWERON" == action ||
                "com.htc.intent.action.QUICKBOOT_POWERON" == action

            // This is the same set of actions as launchUiOnBoot. A silent resume returns before
            // any UI is scheduled, while unlock and package-replaced broadcasts go straight to the
            // no-UI log. Example: autoResumeCapture on, capture was active, one of three strips
            // enabled, so it returns. With all three disabled it falls through and schedules the
            // UI.
            if (Intent.ACTION_BOOT_COMPLETED == action ||
                Intent.ACTION_LOCKED_BOOT_COMPLETED == action ||
                "android.intent.action.QUICKBOOT_POWERON" == action ||
                "com.htc.intent.action.QUICKBOOT_POWERON" == action
            ) {
                // 上次在采集且有启用的灯带：静默恢复，不拉起界面。
                if (cfg.autoResumeCapture && prefs.isCaptureActive && !prefs.isHostStandbyLatched) {
                    val allStrips = prefs.loadStrips()
                    val hasActiveStrip = allStrips.any { it.enabled }
                    if (hasActiveStrip) {
                        Log.i(
                            logTag,
                            "Boot action=$action: silent resume (service started, UI launch skipped — never steal the screen)"
                        )
                        return
                    }
                }
            }

            if (launchUiOnBoot) {
                scheduleUiLaunch(app, powerFollowOn)
                Log.i(
                    logTag,
                    "Boot scheduled action=$action delayMs=8000 powerFollowOn=$powerFollowOn (needs UI)"
                )
            } else {
                Log.i(
                    logTag,
                    "Boot action=$action: service kept alive, UI launch skipped (never steal the screen)"
                )
            }
        } catch (e: Exception) {
            // A failure in any step above, for example in ensureScreenCapture, skips every later
            // step, including the UI launch.
            r_2.v("Boot schedule failed: ", e.message, logTag)
        }
    }
}
