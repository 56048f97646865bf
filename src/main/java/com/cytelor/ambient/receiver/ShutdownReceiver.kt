/*
 * Turns WLED strips off in the background when the device shuts down, reboots, suspends or sends a
 * vendor power-off broadcast. onReceive sorts the action into these three kinds and lets the
 * power-follow setting veto only real shutdowns and reboots. It then hands the work to
 * ShutdownTask on a new thread together with a goAsync result. turnOffWledStrips reads the strips
 * from the app's preferences and retries each one separately.
 */
package com.cytelor.ambient.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.text.input.internal.r_2
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.PowerFollowMode
import shutdown.PowerEventActions
import shutdown.ShutdownTask
import wled.WledClient

/**
 * 接收关机、重启、待机与厂商扩展的关机广播，在后台关闭 WLED 灯带。
 *
 * 真正的关机/重启受关机跟随配置控制；开机由 [BootReceiver] 处理。
 */
class ShutdownReceiver : BroadcastReceiver() {

    @JvmField val logTag = "ShutdownReceiver"

    /** 关闭所有配置了主机地址的 WLED 灯带，每条最多尝试 [attempts] 次，每次间隔 120ms。 */
    fun turnOffWledStrips(attempts: Int) {
        // A failure to read the strips is treated as having none, so no strip is switched off.
        val strips: List<LedStrip> = try {
            SYMIApp.instance.preferences.loadStrips()
                .filter { it.deviceType == DeviceType.WLED && !it.wledHost.isBlank() }
        } catch (e: Exception) {
            r_2.v("loadStrips failed: ", e.message, logTag)
            emptyList()
        }
        strips@ for (strip in strips) {
            // Example with attempts=3: fail, 120 ms pause, fail, pause, success, and the loop
            // moves to the next strip. Three failures cost three pauses, because one also follows
            // the last try, and then the warning is logged. With attempts below 1 no request is
            // sent and the warning is logged at once.
            for (attempt in 1..attempts) {
                try {
                    val ok = WledClient.setPower(strip.wledHost, false)
                    Log.i(logTag, "WLED off ${strip.name}@${strip.wledHost}: ok=$ok attempt=$attempt")
                    if (ok) {
                        continue@strips
                    }
                } catch (e: Exception) {
                    Log.w(logTag, "WLED off ${strip.wledHost} attempt=$attempt: ${e.message}")
                }
                try {
                    Thread.sleep(120L)
                } catch (e: InterruptedException) { }
            }
            Log.w(logTag, "WLED off ${strip.wledHost}: all attempts failed")
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        val isShutdown = action == Intent.ACTION_SHUTDOWN ||
            action == Intent.ACTION_REBOOT ||
            action == "android.intent.action.QUICKBOOT_POWEROFF"
        val isSuspend = action == "rtk.intent.action.POWER_SUSPEND" ||
            action == "android.intent.action.PLATFORM_SCREEN_OFF"
        // 厂商扩展的关机/待机广播，见 PowerEventActions。
        val isVendorPowerOff = PowerEventActions.powerOffActions.contains(action)
        if (!isShutdown && !isSuspend && !isVendorPowerOff) return

        // 仅真正的关机/重启受关机跟随配置控制；待机与厂商广播不受其影响。
        if (isShutdown) {
            // When the config cannot be read, BOTH is taken as the mode.
            val mode = try {
                SYMIApp.instance.preferences.loadConfig().powerFollow
            } catch (e: Exception) {
                r_2.v("loadConfig failed, assume BOTH: ", e.message, logTag)
                PowerFollowMode.BOTH
            }
            if (!mode.followsPowerOff) {
                Log.i(logTag, "powerFollow=${mode.name}: ignore shutdown $action")
                return
            }
        }

        Log.i(logTag, "Device power event: $action — turning WLED off (eth/wifi usually still up on Xinghuan)")
        // goAsync keeps the broadcast open after onReceive returns, until the PendingResult handed
        // to the task is finished.
        val pending = goAsync()
        Thread(ShutdownTask(this, isShutdown, isVendorPowerOff, context, pending, isShutdown)).start()
    }
}
