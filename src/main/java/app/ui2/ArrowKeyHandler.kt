/*
 * Turns a released left or right arrow key into a step down or up from currentValue, clamped to
 * range. It reports the new value through onValueChange and then calls onStep. Every press works
 * from the currentValue the handler was built with.
 */
package app.ui2

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key

internal class ArrowKeyHandler (
    private val onValueChange: (Int) -> Unit,
    private val currentValue: Int,
    private val step: Int,
    private val range: IntRange,
    private val onStep: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-down and all other event types return false, so they are left for other handlers.
        if (event.type != KeyEventType.KeyUp) return false
        return when (event.key) {
            Key.DirectionLeft -> {
                // For example, currentValue 3 with step 5 in range 0..10 gives 0, not -2.
                onValueChange((currentValue - step).coerceIn(range))
                onStep()
                true
            }
            Key.DirectionRight -> {
                onValueChange((currentValue + step).coerceIn(range))
                onStep()
                true
            }
            else -> false
        }
    }
}
