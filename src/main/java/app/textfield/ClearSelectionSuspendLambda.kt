/*
 * Finishes a press held in a shared state: a stored CursorState becomes an EndHandle if isEnd is
 * set, else an ErrorPayload, goes to the optional sink, and the state is cleared.
 */
package app.textfield

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.interaction.PressInteraction.Press as CursorState
import androidx.compose.foundation.interaction.PressInteraction.Release as EndHandle
import androidx.compose.foundation.interaction.PressInteraction.Cancel as ErrorPayload
import androidx.compose.foundation.interaction.MutableInteractionSource as ErrorSink

internal class ClearSelectionSuspendLambda(
    private val state: MutableState<Any?>,
    private val isEnd: Boolean,
    private val emit: ErrorSink?,
) {
    suspend fun run() {
        val current = state.value as CursorState?
        if (current != null) {
            val handle = if (isEnd) EndHandle(current) else ErrorPayload(current)
            emit?.handle(handle)
            // Clearing the state makes a repeated run a no-op.
            state.value = null
        }
    }
}
