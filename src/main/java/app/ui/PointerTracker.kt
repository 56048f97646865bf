package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId

/** The pointer that app.input's trackPointer follows, and where it last was. */
class PointerTracker {
    var id: PointerId = PointerId(-1L)
    var position: Offset = Offset.Zero
}
