package app.gestures

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/*
 * The pieces of a drag that SwitchLambda's kinds 20 to 23 (copies of foundation's draggable and scrollable
 * lambdas) read, with only the members they read.
 */

/** A drag delta: its [offset], and whether it goes the [inverted] way. */
class DragOffset(val offset: Offset, @JvmField val inverted: Boolean)

/** A draggable's setup: its [orientation], and whether deltas are reversed. */
class DragEvent(@JvmField val orientation: Orientation, @JvmField val reverseDirection: Boolean)

/** A scrollable's axis. */
class DeviceInfo(@JvmField val orientation: Orientation)

/** A request waiting in a [companion.FlowHolder]'s queue. */
class DragHandler

/** Dispatches a scroll delta from [source] through nested scrolling; the part it used comes back. */
fun interface NestedScrollHandler {
    fun dispatch(source: NestedScrollSource, delta: Offset): Offset
}

/** Scroll deltas gathered until the next frame flushes them. */
class ScrollAccumulator {
    @JvmField var pending = 0f
}
