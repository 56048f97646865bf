@file:Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")

package app.gestures

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

object PointerGesture {
    /** The first down in the given pass, a consumed one too. */
    @JvmStatic
    suspend fun awaitDownChange(scope: AwaitPointerEventScope, pass: PointerEventPass): PointerInputChange =
        scope.awaitFirstDown(requireUnconsumed = false, pass = pass)

    /** The up that ends the gesture, or null when it is cancelled (Compose's waitForUpOrCancellation). */
    @JvmStatic
    suspend fun awaitUpOrNull(scope: AwaitPointerEventScope, pass: PointerEventPass): PointerInputChange? =
        scope.waitForUpOrCancellation(pass)
}
