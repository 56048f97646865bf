/*
 * Three suspend helpers for a Compose pointer-input block. awaitTapPosition reports a press
 * position as soon as the finger goes down, then swallows the matching release. trackPointer
 * writes the followed pointer's id and position into a shared PointerTracker until every pointer
 * is lifted. pollReleased reports, on each event seen in the Initial pass, the negation of
 * TextSelectUtils.hasPressed.
 */
@file:Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")

package app.input

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import app.gestures.PointerGesture
import app.pointer.PointerDownAwaiter
import app.textselect.TextSelectUtils
import app.ui.PointerTracker

suspend fun AwaitPointerEventScope.awaitTapPosition(block: (Offset) -> Unit) {
    val down = PointerDownAwaiter.awaitDown(this)
    down.consume()
    // The block runs before the release is awaited, so callers get the press position even if the
    // gesture is never lifted.
    block(down.position)
    // A null result leaves nothing to consume.
    PointerGesture.awaitUpOrNull(this, PointerEventPass.Main)?.consume()
}

suspend fun AwaitPointerEventScope.trackPointer(tracker: PointerTracker) {
    val down = PointerGesture.awaitDownChange(this, PointerEventPass.Main)
    tracker.id = down.id
    tracker.position = down.position
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Main)
        val pressed = event.changes.filter(PointerInputChange::pressed)
        // Keep following the tracked pointer; fall back to the last pressed one
        val change = pressed.firstOrNull { it.id == tracker.id } ?: pressed.lastOrNull()
        if (change != null) {
            tracker.id = change.id
            tracker.position = change.position
        }
        // This check comes after the update, so the last pressed position stays in the tracker
        // while the id is cleared.
        if (pressed.isEmpty()) {
            // No pointer is down anymore: clear the tracked id
            tracker.id = PointerId(-1L)
            return
        }
    }
}

suspend fun AwaitPointerEventScope.pollReleased(onChange: (Boolean) -> Unit) {
    // The loop has no exit and ends only when the surrounding coroutine is cancelled.
    while (true) {
        onChange(!TextSelectUtils.hasPressed(awaitPointerEvent(PointerEventPass.Initial)))
    }
}
