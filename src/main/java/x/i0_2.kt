package x

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** foundation's DragGestureDetector as the callers' R8 build named it, for the Java callers that hand in a continuation. */
object i0_2 {
    /** `detectHorizontalDragGestures(onDragEnd = onDragEnd, onHorizontalDrag = onDrag)` in [scope]. */
    @JvmStatic
    fun f(scope: PointerInputScope, onDragEnd: () -> Unit, onDrag: (PointerInputChange, Float) -> Unit, continuation: Continuation<Unit>): Any? =
        suspend { scope.detectHorizontalDragGestures(onDragEnd = onDragEnd, onHorizontalDrag = onDrag) }.startCoroutineUninterceptedOrReturn(continuation)
}
