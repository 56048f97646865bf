@file:JvmName("ScreenComponents")

package app.ui2

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.padding
import app.capture3.CaptureStats
import com.cytelor.ambient.R

/**
 * While capture is [running], what it achieves: the frames a second, the time a frame takes and the
 * frames so far ([stats], as the capture service publishes them), [gap] in from the side.
 */
@Composable
@JvmName("statsPanel")
fun statsPanel(running: Boolean, stats: CaptureStats, gap: Dp) {
    if (!running) return
    Text(
        stringResource(R.string.settings_capture_stats, stats.fps, stats.latencyMs, stats.totalFrames),
        modifier = Modifier.padding(horizontal = gap),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
}
