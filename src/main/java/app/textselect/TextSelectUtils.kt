package app.textselect

import androidx.compose.ui.input.pointer.PointerEvent

object TextSelectUtils {
    /** Whether any pointer of the event is down. */
    @JvmStatic
    fun hasPressed(event: PointerEvent): Boolean = event.changes.any { it.pressed }
}
