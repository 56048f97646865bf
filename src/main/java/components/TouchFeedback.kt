package components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material3.ripple
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.launch

/**
 * A ripple of [radius] (unspecified: the bounds) while a finger is down on the element. Presses are
 * watched in the initial pass without consuming them, so the element's own click handling still runs.
 */
fun Modifier.touchFeedback(radius: Dp = Dp.Unspecified): Modifier = composed {
    val source = remember { MutableInteractionSource() }
    val scope = rememberCoroutineScope()
    indication(source, ripple(radius = radius)).pointerInput(source) {
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            val press = PressInteraction.Press(down.position)
            scope.launch { source.emit(press) }
            val up = waitForUpOrCancellation(PointerEventPass.Initial)
            val end = if (up != null) PressInteraction.Release(press) else PressInteraction.Cancel(press)
            scope.launch { source.emit(end) }
        }
    }
}
