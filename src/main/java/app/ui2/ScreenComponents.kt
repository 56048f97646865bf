@file:JvmName("ScreenComponents")

package app.ui2

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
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

/**
 * A field of a TV form, opened with OK: its label ([labelRes]) on a button reached through
 * [focusRequester] (an upward move from it stays there, FocusRequesterBinder); OK calls [onSubmit]
 * while [enabled], Back [onDismiss], the delete key [onReset], and leaving it [onFocusLost]; the
 * entry's length ([maxLength]) isn't shown.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
@JvmName("inputField")
fun inputField(
    labelRes: Int, maxLength: Int, enabled: Boolean, onDismiss: () -> Unit, onFocusLost: () -> Unit, onSubmit: () -> Unit,
    onReset: () -> Unit, focusRequester: FocusRequester, modifier: Modifier,
) {
    var focused by remember { mutableStateOf(false) }
    OutlinedButton(
        onClick = onSubmit, enabled = enabled,
        modifier = modifier.focusRequester(focusRequester).focusProperties(FocusRequesterBinder(focusRequester, 0))
            .onFocusChanged { if (focused && !it.isFocused) onFocusLost(); focused = it.isFocused }
            .onKeyEvent { event ->
                val key = event.key.takeIf { event.type == KeyEventType.KeyUp }
                when (key) {
                    Key.Back -> onDismiss()
                    Key.Delete, Key.Backspace -> onReset()
                }
                key == Key.Back || key == Key.Delete || key == Key.Backspace
            },
    ) { Text(stringResource(labelRes)) }
}
