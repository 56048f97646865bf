package app.ui

import androidx.compose.ui.input.indirect.IndirectPointerInputChange
import androidx.compose.ui.input.pointer.PointerInputChange

/** A node that may handle a pointer change; true when it did (SwitchLambda kinds 6 and 7 stop at the first). */
interface PointerFilter {
    fun handleIndirectChange(change: IndirectPointerInputChange): Boolean
    fun handlePointerChange(change: PointerInputChange): Boolean
}
