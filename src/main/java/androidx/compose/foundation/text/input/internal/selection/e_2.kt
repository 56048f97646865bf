package androidx.compose.foundation.text.input.internal.selection

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.ui2.positionToValue

/**
 * The brightness bar's tap (app.ui2.PointerHandlers kind 0, LightRecipeScreenKt's bar), as the callers' R8 build
 * named it (kind 18): the value under the tap is set ([onValueChange]), and the change is finished ([onFinished]).
 */
class e_2(
    private val onValueChange: (Int) -> Unit,
    private val scope: PointerInputScope,
    private val onFinished: () -> Unit,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onValueChange(positionToValue(offset.x, scope.size))
        onFinished()
    }
}
