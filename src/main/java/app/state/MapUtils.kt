package app.state

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.cytelor.ambient.R
import com.cytelor.ambient.data.StripPosition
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

    /** The name of a strip's [position], as a string resource (the strip editor's output messages). */
    @JvmStatic
    fun positionLabel(position: StripPosition): Int = when (position) {
        StripPosition.TV_BACK -> R.string.strip_tv_back_config_title
        StripPosition.TOP -> R.string.strip_edge_top
        StripPosition.BOTTOM -> R.string.strip_edge_bottom
        StripPosition.LEFT -> R.string.strip_edge_left
        StripPosition.RIGHT -> R.string.strip_edge_right
        StripPosition.FULL_AVERAGE -> R.string.strip_position_full_average
    }
}
