package app.ui2

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Key handler that, on key up, moves [value] by 5 with the left/right arrow keys, clamps it to
 * 0..255, passes it to [onChange] and then calls [onDone].
 */
class KeyAdjustHandler(
	@JvmField val value: Int,
	@JvmField val onDone: () -> Unit,
	@JvmField val onChange: (Int) -> Unit,
) : (KeyEvent) -> Boolean {
	override fun invoke(evt: KeyEvent): Boolean {
		// Key-down and other event types return false and stay unconsumed, so one press adjusts
		// the value once.
		if (evt.type != KeyEventType.KeyUp) {
			return false
		}
		// Returning true consumes the arrow key; every other key returns false.
		return when (evt.key) {
			Key.DirectionLeft -> {
				onChange(a.a_2.w(value - 5, 0, 255))
				onDone()
				true
			}
			Key.DirectionRight -> {
				onChange(a.a_2.w(value + 5, 0, 255))
				onDone()
				true
			}
			else -> false
		}
	}
}
