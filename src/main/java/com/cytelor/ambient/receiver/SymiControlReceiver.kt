/*
 * Turns each control broadcast into a start of ScreenCaptureService carrying the same action. It
 * copies the strip id and power flag only for SET_STRIP_POWER.
 */
package com.cytelor.ambient.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.text.input.internal.r_2
import com.cytelor.ambient.service.ScreenCaptureService

/**
 * 控制广播接收器：把收到的控制命令转发给屏幕捕获服务。
 */
class SymiControlReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action ?: return
        val serviceIntent = Intent(context, ScreenCaptureService::class.java).apply {
            this.action = action
            if (action == "com.cytelor.ambient.action.SET_STRIP_POWER") {
                // Missing extras become strip_id -1 and power_on true, so a request without
                // power_on asks for power on.
                putExtra(
                    "strip_id",
                    intent.getLongExtra("strip_id", -1L)
                )
                putExtra(
                    "power_on",
                    intent.getBooleanExtra("power_on", true)
                )
            }
        }
        try {
            // startService can throw, for example when the platform forbids starting a service
            // from the background. The error is then logged and the command is dropped.
            context.startService(serviceIntent)
            Log.i("SymiControlReceiver", "Forwarded $action to ScreenCaptureService")
        } catch (e: Exception) {
            r_2.v("startService failed: ", e.message, "SymiControlReceiver")
        }
    }
}
