package app.state

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.cytelor.ambient.service.ScreenCaptureService

object MapUtils {

    /**
     * Xiaomi's TV system ends a screen projection that a background app holds: the capture service
     * is brought to the foreground before the consent screen opens, so the projection it is given
     * belongs to a foreground service.
     */
    @JvmStatic
    fun applyXiaomiTvWorkaround(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, ScreenCaptureService::class.java))
    }
}
