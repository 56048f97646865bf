package com.cytelor.ambient.assist

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.assist2.ConfigFlows

/**
 * Remote assist while it runs: publishes its state in [ConfigFlows] (on, code, read only, time
 * left), counts the time down each second and ends itself when it runs out. Stopping the service
 * (ServiceLauncher.stopAssist) ends assist.
 */
class AssistService : Service() {

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val left = ConfigFlows.zeroValue.value - 1
            ConfigFlows.zeroValue.value = left.coerceAtLeast(0)
            if (left <= 0) stopSelf() else handler.postDelayed(this, 1000L)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ConfigFlows.nullValue.value = intent?.getStringExtra(EXTRA_CODE) ?: ConfigFlows.nullValue.value
        ConfigFlows.flagTrue.value = intent?.getBooleanExtra(EXTRA_READ_ONLY, true) ?: true
        if (!ConfigFlows.flagFalse.value) {
            ConfigFlows.zeroValue.value = intent?.getIntExtra(EXTRA_SECONDS, DEFAULT_SECONDS) ?: DEFAULT_SECONDS
            ConfigFlows.flagFalse.value = true
            handler.postDelayed(tick, 1000L)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        ConfigFlows.flagFalse.value = false
        ConfigFlows.falseValue.value = false
        ConfigFlows.nullValue.value = null
        ConfigFlows.zeroValue.value = 0
        super.onDestroy()
    }

    companion object {
        const val EXTRA_CODE = "assist_code"
        const val EXTRA_READ_ONLY = "read_only"
        const val EXTRA_SECONDS = "seconds"
        /** Assist ends by itself after 30 minutes. */
        const val DEFAULT_SECONDS = 30 * 60

        /** The projection consent result the assist session was given (0: none). */
        @JvmField
        @Volatile
        var projectionResultCode: Int = 0
    }
}
