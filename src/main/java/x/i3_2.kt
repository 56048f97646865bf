package x

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** foundation's TapGestureDetector as the callers' R8 build named it, for the Java callers that hand in a continuation. */
object i3_2 {
    /** `detectTapGestures(onTap = onTap)` in [scope] ([onDoubleTap] when given); the other gestures keep their defaults ([mask]). */
    @JvmStatic
    fun d(scope: PointerInputScope, onDoubleTap: ((Offset) -> Unit)?, onTap: (Offset) -> Unit, continuation: Continuation<Unit>, mask: Int): Any? =
        suspend { scope.detectTapGestures(onDoubleTap = onDoubleTap, onTap = onTap) }.startCoroutineUninterceptedOrReturn(continuation)
}
