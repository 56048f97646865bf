/*
 * Wraps three no-argument actions in one function object, chosen by apply. Values 0 and 1 hand
 * first and second to the g method of the core and decorator modifier nodes' lambda classes, and
 * any other value goes to TransformedTextFieldState.a. Casts happen at call time, so mismatched
 * types throw ClassCastException.
 */
package androidx.compose.foundation.text.input.internal

import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import kotlin.jvm.internal.u_2

class TextFieldDispatchFunction(
    @JvmField val apply: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : () -> Any? {

    override fun invoke(): Any? {
        return when (apply) {
            0 -> {
                `TextFieldCoreModifierNode$startCursorJob$1`.g(first as TextFieldCoreModifierNode, second as u_2)
            }

            1 -> {
                `TextFieldDecoratorModifierNode$pointerInputNode$1$1`.g(first as TextFieldSelectionState, second as TextFieldDecoratorModifierNode)
            }

            else -> {
                TransformedTextFieldState.a(first as TransformedTextFieldState, second as CodepointTransformation)
            }
        }
    }
}
