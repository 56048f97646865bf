/*
 * Turns a pointer change into a callback value: mode 0 passes the pointer's x position and the
 * input area size to positionToValue, and any other mode passes the full position and size to
 * colorAtPosition.
 */
package app.ui2

import androidx.compose.ui.graphics.Color

class PointerChangeHandler(
    private val onValueChange: (Any?) -> Unit,
    private val inputScope: androidx.compose.ui.input.pointer.PointerInputScope,
    private val mode: Int // 0 = value from the horizontal drag position, otherwise the color at the pointer
) : (androidx.compose.ui.input.pointer.PointerInputChange, Any?) -> Unit {
    override operator fun invoke(change: androidx.compose.ui.input.pointer.PointerInputChange, args: Any?) {
        when (mode) {
            0 -> {
                // The change is consumed before the value is reported, so later pointer handlers
                // see it as already handled.
                change.consume()
                val newBrightness = positionToValue(change.position.x, inputScope.size)
                onValueChange(newBrightness)
            }
            else -> {
                change.consume()
                val color: Color = colorAtPosition(change.position, inputScope.size)
                onValueChange(color)
            }
        }
    }
}
