/*
 * Turns screen, dreaming, HDMI and vendor power or key broadcasts into calls on the capture
 * service: off signals go to onScreenOff or vendorOffNow, on signals go to turnScreenOn, and
 * resume signals go to onHostResume. State is shared through fields on the service, mainly
 * standbyLatched, lastChangeTime and hostResumeTime. Standby and power-key handling set the latch,
 * persist it in preferences, stamp hostStandbyLatchedAt and then call vendorOffNow. While the
 * latch is held, later screen-on broadcasts are ignored and keys are read as resume signals. The
 * followsPowerOff setting decides whether any standby or power-off signal is acted on.
 */
package app.capture3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.text.input.internal.r_2
import com.cytelor.ambient.service.ScreenCaptureService
import com.cytelor.ambient.SYMIApp

private const val TAG = "ScreenCaptureService"

// Handles screen, vendor power and HDMI broadcasts for the screen capture service.
class VendorPowerReceiver(val service: ScreenCaptureService) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        // If loading the config throws, this returns true, so a config failure still follows
        // power-off.
        fun shouldFollowPowerOff(): Boolean =
            try {
                SYMIApp.instance.preferences.loadConfig().powerFollow.followsPowerOff
            } catch (e: Exception) {
                true
            }
        when (action) {
            Intent.ACTION_SCREEN_OFF -> service.onScreenOff("broadcast")
            Intent.ACTION_SCREEN_ON -> {
                // Checks run in order: a silenced latch, then a held latch, then dreaming. The
                // screen is turned on only when none of them applies, and screen-on while dreaming
                // is treated as screen-off.
                if (ScreenCaptureService.isVendorLatchSilenced(service, "screen_on")) return
                if (service.standbyLatched) {
                    Log.i(TAG, "screen_on ignored while vendor latch held (HDMI jitter)")
                    return
                }
                if (service.isDreaming) {
                    service.onScreenOff("broadcast_on_while_dreaming")
                    return
                }
                service.turnScreenOn("broadcast")
            }
            Intent.ACTION_DREAMING_STARTED -> service.onScreenOff("dreaming_started")
            Intent.ACTION_DREAMING_STOPPED -> {
                // Turns the screen on only if the device is interactive, the display is reported
                // off and dreaming has really ended, so a display that is already on is left
                // alone.
                if (service.isPowerInteractive && !service.isDisplayOn && !service.isDreaming)
                    service.turnScreenOn("dreaming_stopped")
            }
            Intent.ACTION_USER_PRESENT -> {
                // Logs only, because USER_PRESENT is not taken as a power-on signal.
                Log.i(TAG, "USER_PRESENT ignored while standby latched (not a power-on signal)")
            }
            "android.intent.action.HDMI_PLUGGED" -> {
                var hdmiIn = false
                if (action == "android.intent.action.HDMI_PLUGGED") {
                    val stateVal = try { intent?.extras?.get("state") } catch (e: Exception) { null }
                    // The state extra is decoded by its type. For example, Int 1 gives true,
                    // String " TRUE " gives true, "0" gives false, and a missing extra gives
                    // false.
                    hdmiIn = when (stateVal) {
                        is Boolean -> stateVal
                        is Int -> stateVal == 1
                        is Number -> stateVal.toInt() == 1
                        is String -> stateVal.trim().let { it == "1" || it.equals("true", ignoreCase = true) }
                        else -> false
                    }
                }
                // Only a plug-in resumes the host; an unplug does nothing.
                if (hdmiIn && !ScreenCaptureService.isVendorLatchSilenced(service, "hdmi_plugged")) {
                    service.onHostResume("hdmi_plugged")
                }
            }
            "ZTE_POWER_STANDBY",
            "haoshi.com.myadver.ShutDown",
            "ZTE_POWER_OFF" -> handleVendorStandby(intent)
            "android.hdmi.cec.suspend",
            "com.zte.cecstandby" -> handleVendorStandby(intent)
            "android.intent.action.PLATFORM_SCREEN_OFF",
            "rtk.intent.action.POWER_SUSPEND" -> {
                handleXinghuanOff(intent)
            }
            "android.intent.action.PLATFORM_SCREEN_ON" -> {
                // Unlike ACTION_SCREEN_ON, this path does not check the standby latch.
                if (service.isPowerInteractive && !service.isDisplayOn) service.turnScreenOn("xinghuan_platform_on")
            }
            "android.intent.action.STANDBY_KEY_CHANGE" -> {
                Log.i(TAG, "VENDOR key hint: STANDBY_KEY_CHANGE (no keycode, fires on ANY key) — no-op; only KEY_PRESS_ACTION carries a usable keycode")
            }
            "com.zte.action.KEY_PRESS_ACTION" -> {
            var keyCode = -1
            val extras = intent?.extras
            if (extras != null) {
                // keyCode may arrive as a number or as a string
                val raw = try {
                    @Suppress("DEPRECATION") extras.get("keyCode")
                } catch (e: Exception) {
                    null
                }
                // Examples: Number 26 gives 26, String " 177 " gives 177, "abc" gives -1. With no
                // extras the code stays -1, which takes the non-power branch.
                keyCode = when (raw) {
                    is Number -> raw.toInt()
                    is String -> raw.trim().toIntOrNull() ?: -1
                    else -> -1
                }
            }
            // Logged once, on the first key press received
            if (!service.ambientEnabled) {
                service.ambientEnabled = true
                Log.i(TAG, "VENDOR key-press channel alive: keyCode=$keyCode device=${intent?.getStringExtra("deviceName") ?: "?"}")
            }
            // These values match Android's KEYCODE_POWER, KEYCODE_TV_POWER and KEYCODE_STB_POWER.
            val inPower = keyCode == 26 || keyCode == 177 || keyCode == 179
            val name = intent?.getStringExtra("deviceName") ?: "?"
            if (inPower) {
                val now = System.currentTimeMillis()
                // lastChangeTime changes only for accepted presses, so the window counts from the
                // last accepted press. For example, with an interval of 500, presses at 1000 and
                // 1300 mean the second is dropped.
                if (now - service.lastChangeTime < service.frameIntervalMs) {
                    Log.i(TAG, "VENDOR POWER key ($name): companion delivery of the same press suppressed (<${service.frameIntervalMs}ms)")
                    return
                }
                service.lastChangeTime = now
                // While the latch is held, a power press means the host came back, so it resumes
                // instead of latching again.
                if (service.standbyLatched) {
                    r_2.w("VENDOR POWER key (", name,
                        "): latch held → treat as host RESUME", "ScreenCaptureService")
                    service.onHostResume("power_key_$name")
                    return
                }
                // Ignore power keys that arrive shortly after a resume
                val sinceResume = now - service.hostResumeTime
                val resumeWin = service.resumeWindowMs
                // A hostResumeTime of 0 means no resume has been recorded. For example, with a
                // resume at 10000, a window of 3000 and a key at 11500, sinceResume is 1500, so
                // the key is ignored.
                if (service.hostResumeTime > 0 && sinceResume < resumeWin) {
                    Log.i(TAG, "VENDOR POWER key ($name): ignored — only ${sinceResume}ms after resume (likely retransmit/companion, guard=${resumeWin}ms)")
                    return
                }
                if (!shouldFollowPowerOff()) {
                    r_2.w("VENDOR POWER key (", name,
                        "): 未选择「跟随关机」— no-op", "ScreenCaptureService")
                    return
                }
                Log.w(TAG, "VENDOR POWER key ($name): box stays awake by design ⇒ latch + IMMEDIATE sync WLED off")
                // Same sequence as handleVendorStandby: set the in-memory latch, persist it,
                // record the time, then switch the output off at once.
                service.standbyLatched = true
                SYMIApp.instance.preferences.isHostStandbyLatched = true
                service.hostStandbyLatchedAt = System.currentTimeMillis()
                service.vendorOffNow("vendor_power_$name")
            } else if (service.standbyLatched) {
                // Any non-power key while the latch is held resumes sync unless the latch is
                // silenced for this key.
                if (!ScreenCaptureService.isVendorLatchSilenced(service, "key_press_$keyCode")) {
                    Log.i(TAG, "VENDOR key $keyCode: user pressing keys after standby → resume sync")
                    service.onHostResume("key_press_$keyCode")
                }
            } else {
                Log.i(TAG, "VENDOR key $keyCode: non-power, no latch → no-op (capture untouched)")
            }
        }
        }
    }

    private fun handleVendorStandby(intent: Intent?) {
        val action = intent?.action ?: "vendor_standby"
        fun shouldFollowPowerOff(): Boolean =
            try {
                SYMIApp.instance.preferences.loadConfig().powerFollow.followsPowerOff
            } catch (e: Exception) {
                true
            }
        if (!shouldFollowPowerOff()) {
            r_2.w("vendor standby ignored (", action,
                "): 未选择「跟随关机」", "ScreenCaptureService")
            return
        }
        // wasLatched only feeds the log, where latch=true means newly latched. Repeated standby
        // broadcasts still call vendorOffNow each time.
        val wasLatched = service.standbyLatched
        service.standbyLatched = true
        // Persist the standby latch
        SYMIApp.instance.preferences.isHostStandbyLatched = true
        service.hostStandbyLatchedAt = System.currentTimeMillis()
        Log.w(TAG, "VENDOR STANDBY ($action): host off but box stays awake — latch=${!wasLatched}")
        service.vendorOffNow("vendor_$action")
    }

    /**
     * Treats a platform screen-off / power-suspend broadcast as a screen-off event.
     */
    private fun handleXinghuanOff(intent: Intent?) {
        // The reason string becomes "xinghuan_" plus the action, for example
        // "xinghuan_rtk.intent.action.POWER_SUSPEND".
        val action = intent?.action ?: "xinghuan_off"
        service.onScreenOff("xinghuan_$action")
    }
}
