/*
 * Runs one of three suspendable actions picked by kind, over loosely typed fields whose meaning
 * depends on that kind. The public constructors fix the pairing: the first takes a state holder or
 * controller as anchor and an optional sink as emit, while the second always builds kind 1 with a
 * handler and params. Kind 0 starts a press in a holder that ClearSelectionSuspendLambda can later
 * finish.
 */
package app.textfield

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.Job as SelectionController
import app.handling.SelectionHandler
import androidx.compose.foundation.interaction.PressInteraction.Press as CursorState
import androidx.compose.foundation.interaction.PressInteraction.Release as EndHandle
import androidx.compose.foundation.interaction.PressInteraction.Cancel as ErrorPayload
import androidx.compose.foundation.interaction.MutableInteractionSource as ErrorSink
import app.selection.SelectionParams
import app.selection.SelectionRequest

// Kind 0 replaces the pending state in a holder, kind 1 forwards a selection request,
// any other kind waits on the controller and then emits a state followed by its end handle.
internal class SelectionSuspendLambda private constructor(
    val kind: Int,
    val pos: Offset,
    val anchor: Any?,
    val emit: Any?,
    val request: SelectionRequest?,
) {
    /**
     * Leaves request null, so this constructor suits only kinds other than 1, whose branch
     * requires a request.
     */
    constructor(anchor: Any?, pos: Offset, emit: ErrorSink?, kind: Int) : this(kind, pos, anchor, emit, null)

    constructor(request: SelectionRequest, pos: Offset, handler: SelectionHandler, params: SelectionParams) :
        this(1, pos, handler, params, request)

    suspend fun run() {
        when (kind) {
            0 -> {
                val stateHolder = anchor as MutableState<Any?>
                val emitterOpt = emit as ErrorSink?
                val current = stateHolder.value as CursorState?
                if (current != null) {
                    // An earlier press still held is cancelled first, so the sink gets its cancel
                    // before the new press.
                    val payload = ErrorPayload(current)
                    emitterOpt?.handle(payload)
                    stateHolder.value = null
                }
                val newState = CursorState(pos)
                emitterOpt?.handle(newState)
                stateHolder.value = newState
                return
            }
            1 -> {
                val callA = emit
                val callB = request!!.onOffset
                // The optional offset callback sees pos before the handler gets the params.
                callB?.invoke(pos)
                val selectionHandler = anchor as SelectionHandler
                selectionHandler.handle(callA as SelectionParams)
                return
            }
            else -> {
                val cb = anchor as SelectionController
                // Nothing is emitted until awaitChange returns; then a press and its release at
                // pos go out back to back.
                cb.awaitChange()
                val state = CursorState(pos)
                val endHandle = EndHandle(state)
                (emit as ErrorSink).handle(state)
                (emit as ErrorSink).handle(endHandle)
                return
            }
        }
    }
}
