@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package textfield

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.detectDownAndDragGesturesWithObserver
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import textselect.SelectionTracker

/*
 * CoreTextField's cursor handle input (TextFieldCursorHandle's pointerInput), app.ui2.PointerHandlers' default
 * kind, under the names that file gives it.
 */

/** The cursor handle's drag observer (foundation's TextDragObserver, internal; the manager's cursorDragObserver()). */
class TextFieldHost(val observer: TextDragObserver)

/**
 * The handle's input in a coroutineScope: drags go to the host's observer, taps show the selection toolbar; the
 * completion it was built with is not kept.
 */
class TextFieldDragHandler(
    private val scope: PointerInputScope,
    private val host: TextFieldHost,
    private val tracker: SelectionTracker,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(handleScope: CoroutineScope) {
        handleScope.launch(start = CoroutineStart.UNDISPATCHED) { scope.detectDownAndDragGesturesWithObserver(host.observer) }
        handleScope.launch(start = CoroutineStart.UNDISPATCHED) { scope.detectTapGestures(onTap = { tracker.showSelectionToolbar() }) }
    }
}
