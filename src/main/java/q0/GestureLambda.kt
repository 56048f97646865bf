package q0

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import app.license.ui.sliderValueAt

/**
 * Gesture callbacks of the callers' R8 build, by kind; the tree names kind 3: the value slider's drag
 * (app.license.ui.PointerHandler kind 1), which sets the value under the pointer as it moves. The drag's end
 * finishes the change (PointerHandler's onDragEnd), so [onFinished] is not called here.
 */
class GestureLambda(
    private val scope: PointerInputScope,
    private val range: ClosedFloatingPointRange<Float>,
    private val onValueChange: (Float) -> Unit,
    @Suppress("UNUSED_PARAMETER") onFinished: (() -> Unit)?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        change.consume()
        onValueChange(scope.sliderValueAt(range, change.position.x))
    }
}
