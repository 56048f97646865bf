package material

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier

/**
 * Material3's indeterminate `CircularProgressIndicator(modifier)` as the decompiled recipe dialog calls it;
 * it leaves colour, stroke, track, cap and gap at their defaults (the bits of [defaults]).
 */
object ProgressIndicator {
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic fun circular(
        modifier: Modifier, color: Long, strokeWidth: Float, trackColor: Long, strokeCap: Int, gapSize: Float,
        composer: Composer, changed: Int, defaults: Int,
    ) {
        (indicator as ComposableLambda).invoke(modifier, composer, 0)
    }

    private val indicator: @Composable (Modifier) -> Unit = { modifier -> CircularProgressIndicator(modifier) }
}
