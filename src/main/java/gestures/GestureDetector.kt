package gestures

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation

/** foundation's drag gesture detectors in the form the decompiled Java callers use (app.ui2.PointerHandlers). */
object GestureDetector {
    /** `detectHorizontalDragGestures(onDragEnd = onDragEnd, onHorizontalDrag = onDrag)` in [scope] (x.i0_2.f). */
    @JvmStatic
    fun detectTap(scope: PointerInputScope, onDragEnd: () -> Unit, onDrag: (PointerInputChange, Float) -> Unit, continuation: Continuation<Unit>): Any? =
        x.i0_2.f(scope, onDragEnd, onDrag, continuation)

    /** `detectDragGestures` in [scope] with the four callbacks. */
    @JvmStatic
    suspend fun detectDrag(
        scope: PointerInputScope,
        onDragStart: (Offset) -> Any?,
        onDragEnd: () -> Unit,
        onDragCancel: () -> Unit,
        onDrag: (PointerInputChange, Offset) -> Unit,
    ) = scope.detectDragGestures({ onDragStart(it) }, onDragEnd, onDragCancel, onDrag)
}
