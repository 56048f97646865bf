/*
 * Handles a key event for Compose and reacts to a released center, Enter or numpad Enter key only
 * while the shared pressed flag is false. On a match it sets that flag, and then either raises
 * focusRequested or shows the software keyboard. Both MutableState values belong to the caller.
 */
package app.license.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * 中心键、Enter 或小键盘 Enter 抬起时触发一次：置位 [pressed]，
 * [requestFocus] 为真时置位 [focusRequested]，否则弹出软键盘。
 * 仅在本次按键被处理时返回 true。
 */
class EnterKeyHandler(
    val allowKeys: Boolean,
    val acceptsInput: Boolean,
    val pressed: MutableState<Boolean>,
    val requestFocus: Boolean,
    val keyboardController: SoftwareKeyboardController?,
    val focusRequested: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (allowKeys && acceptsInput) {
            var consumed = false
            // Only KeyUp counts, so key-down and other event types return false and pass through
            // unconsumed.
            if (event.type != KeyEventType.KeyUp) return false
            val code = event.key

            if (code == Key.DirectionCenter || code == Key.Enter || code == Key.NumPadEnter) {
                // Nothing here clears pressed, so after the first handled release every later one
                // returns false until the caller resets it.
                if (!pressed.value) {
                    pressed.value = true
                    if (requestFocus) {
                        focusRequested.value = true
                    } else {
                        keyboardController?.show()
                    }
                    consumed = true
                }
            }

            return consumed
        } else {
            return false
        }
    }
}
