package util

import androidx.annotation.StringRes
import com.cytelor.ambient.R
import com.cytelor.ambient.network.StripMode

/** Labels of the strips list. */
object StringUtils {
    /** The label of a strip's [mode]: screen sync or audio reactive. */
    @StringRes
    fun modeLabel(mode: StripMode): Int = when (mode) {
        StripMode.AMBIENT -> R.string.strip_mode_ambient
        StripMode.AUDIO_REACTIVE -> R.string.recipes_cd_audio_reactive
    }
}
