@file:Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")

package app.gestures

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation

object PointerGesture {
    /** The first down in the given pass, a consumed one too. */
    @JvmStatic
    suspend fun awaitDownChange(scope: AwaitPointerEventScope, pass: PointerEventPass): PointerInputChange =
        scope.awaitFirstDown(requireUnconsumed = false, pass = pass)

    /** The up that ends the gesture, or null when it is cancelled (Compose's waitForUpOrCancellation). */
    @JvmStatic
    suspend fun awaitUpOrNull(scope: AwaitPointerEventScope, pass: PointerEventPass): PointerInputChange? =
        scope.waitForUpOrCancellation(pass)

    /** `detectTapGestures` in [scope] in its R8 form (x.i3_2.d: [onDoubleTap] when given, [onTap], the default [mask]). */
    @JvmStatic
    fun awaitGesture(scope: PointerInputScope, onDoubleTap: ((Offset) -> Unit)?, onTap: (Offset) -> Unit, continuation: Continuation<Unit>, mask: Int): Any? =
        x.i3_2.d(scope, onDoubleTap, onTap, continuation, mask)
}
