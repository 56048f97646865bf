package foundation

import androidx.compose.foundation.layout.PaddingValues

/** The overscroll glow: its [color] (a Compose Color's packed value) and the [padding] it is drawn within. */
data class EffectConfig(val color: Long, val padding: PaddingValues)
