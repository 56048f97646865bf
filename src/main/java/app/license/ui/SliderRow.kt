@file:JvmName("SliderRow")

package app.license.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.dp

/**
 * The settings' value slider over [range]: its track and thumb ([SliderTrack]); a tap or a drag sets
 * the value under the pointer ([PointerHandler]). Java callers name it `SliderRow.ValueSlider`. On a TV
 * remote, centre/enter starts and ends adjusting, which the thumb's halo shows; while adjusting, left and
 * right step the value by the [steps] stops between the ends (see [KeyEventNavigator]).
 */
@Composable
@JvmName("ValueSlider")
fun SliderRow(
    value: Float,
    onValueChange: (Float) -> Unit,
    range: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
) {
    var adjusting by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val gestures = if (!enabled) Modifier else Modifier
        .pointerInput(range, onValueChange, onValueChangeFinished, block = PointerHandler(range, onValueChange, onValueChangeFinished))
        .pointerInput(range, onValueChange, onValueChangeFinished, block = PointerHandler(onValueChangeFinished, range, onValueChange))
    BoxWithConstraints(
        modifier
            .height(32.dp)
            .semantics {
                progressBarRangeInfo = ProgressBarRangeInfo(value, range, steps)
                if (enabled) setProgress { onValueChange(it.coerceIn(range)); onValueChangeFinished?.invoke(); true }
            }
            .onPreviewKeyEvent(
                KeyEventNavigator(adjusting, focusManager, { adjusting = it }, range, steps, value, onValueChange, onValueChangeFinished ?: {}),
            )
            .focusable(enabled)
            .then(gestures),
    ) {
        val colors = MaterialTheme.colorScheme
        SliderTrack(range, value, colors.surfaceVariant, if (enabled) colors.primary else colors.outline, adjusting)
    }
}

/** The value of [range] under [x] px on a slider of this width, whose 24 dp thumb keeps inside its ends ([SliderTrack]). */
internal fun PointerInputScope.sliderValueAt(range: ClosedFloatingPointRange<Float>, x: Float): Float {
    val thumb = 24.dp.toPx()
    val fraction = ((x - thumb / 2) / (size.width - thumb).coerceAtLeast(1f)).coerceIn(0f, 1f)
    return range.start + fraction * (range.endInclusive - range.start)
}
