@file:Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")

package app.pointer

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange

object PointerDownAwaiter {
    /** Waits for the first pointer to go down (Compose's awaitFirstDown). */
    @JvmStatic
    suspend fun awaitDown(scope: AwaitPointerEventScope): PointerInputChange = scope.awaitFirstDown()
}
