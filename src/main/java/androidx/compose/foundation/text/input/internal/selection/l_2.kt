package androidx.compose.foundation.text.input.internal.selection

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.license.ui.sliderValueAt

/**
 * The value slider's tap (app.license.ui.PointerHandler kind 0), as the callers' R8 build named it: the value
 * under the tap is set ([onValueChange]), and the change is finished ([onFinished]).
 */
class l_2(
    private val scope: PointerInputScope,
    private val range: ClosedFloatingPointRange<Float>,
    private val onValueChange: (Float) -> Unit,
    private val onFinished: (() -> Unit)?,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onValueChange(scope.sliderValueAt(range, offset.x))
        onFinished?.invoke()
    }
}
