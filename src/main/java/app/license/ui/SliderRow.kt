@file:JvmName("SliderRow")

package app.license.ui

import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager

/**
 * The settings' value slider: a Material slider over [range] with [steps] stops between its ends.
 * Java callers name it `SliderRow.ValueSlider`. On a TV remote, centre/enter starts and ends adjusting;
 * while adjusting, left and right step the value (see [KeyEventNavigator]).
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
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.onPreviewKeyEvent(
            KeyEventNavigator(adjusting, focusManager, { adjusting = it }, range, steps, value, onValueChange, onValueChangeFinished ?: {}),
        ),
        enabled = enabled,
        valueRange = range,
        steps = steps,
        onValueChangeFinished = onValueChangeFinished,
    )
}
