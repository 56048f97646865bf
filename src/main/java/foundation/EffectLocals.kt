package foundation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf

/** The overscroll glow's [EffectConfig], as Compose foundation's LocalOverscrollConfiguration gives it (null: no glow). */
@OptIn(ExperimentalFoundationApi::class)
object EffectLocals {
    @JvmField
    val LocalEffectConfig: ProvidableCompositionLocal<EffectConfig?> = compositionLocalWithComputedDefaultOf {
        LocalOverscrollConfiguration.currentValue?.let { EffectConfig(it.glowColor.value.toLong(), it.drawPadding) }
    }
}
