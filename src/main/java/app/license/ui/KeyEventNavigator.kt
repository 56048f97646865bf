/*
 * Turns D-pad and keyboard presses into either focus moves or stepwise value changes, depending on
 * whether an adjusting mode is on. The class is itself a (KeyEvent) -> Boolean, so an instance can
 * be passed wherever a key handler is expected. It holds a snapshot of the current value and mode,
 * and reports every change only through its callbacks, so it should be rebuilt whenever those
 * inputs change.
 */
package app.license.ui

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class KeyEventNavigator(
    val isAdjusting: Boolean,
    val focusManager: FocusManager,
    val onAdjustingChange: (Boolean) -> Unit,
    val valueRange: ClosedFloatingPointRange<Float>,
    val steps: Int,
    val value: Float,
    val onValueChange: (Float) -> Unit,
    val onValueChangeFinished: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is acted on, so each press acts once; KeyUp and other event types fall
        // through unconsumed.
        if (event.type != KeyEventType.KeyDown) return false
        return when {
            event.key == Key.DirectionLeft -> {
                if (isAdjusting) {
                    // Passes -1 here and 1 for Right as the direction, and consumes the key
                    // whether or not the value actually moved.
                    ItemTypeLambda.adjustValue(valueRange, steps, value, onValueChange, onValueChangeFinished, -1)
                    true
                } else {
                    // Returns what moveFocus reports, so the event stays unconsumed when no focus
                    // target exists on that side.
                    focusManager.moveFocus(FocusDirection.Left)
                }
            }
            event.key == Key.DirectionRight -> {
                if (isAdjusting) {
                    ItemTypeLambda.adjustValue(valueRange, steps, value, onValueChange, onValueChangeFinished, 1)
                    true
                } else {
                    focusManager.moveFocus(FocusDirection.Right)
                }
            }
            event.key == Key.DirectionUp -> {
                // Adjusting mode is left before the focus move is tried, even if focus cannot
                // move.
                onAdjustingChange(false)
                focusManager.moveFocus(FocusDirection.Up)
            }
            event.key == Key.DirectionDown -> {
                onAdjustingChange(false)
                focusManager.moveFocus(FocusDirection.Down)
            }
            event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.Spacebar -> {
                // Toggles from the captured snapshot, so a stale instance would flip the wrong
                // way.
                onAdjustingChange(!isAdjusting)
                true
            }
            event.key == Key.Back || event.key == Key.Escape -> {
                if (isAdjusting) {
                    onAdjustingChange(false)
                    true
                } else {
                    // Outside adjusting mode, Back and Escape are left for outer handlers.
                    false
                }
            }
            else -> false
        }
    }
}
