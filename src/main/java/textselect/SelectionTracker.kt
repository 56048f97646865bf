@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package textselect

import androidx.compose.foundation.text.selection.TextFieldSelectionManager

/**
 * CoreTextField's selection manager (foundation's TextFieldSelectionManager, internal) under the name
 * app.ui2.PointerHandlers' default kind casts its `callback` to: a tap on the cursor handle shows its toolbar.
 */
class SelectionTracker(private val manager: TextFieldSelectionManager) {
    fun showSelectionToolbar() = manager.showSelectionToolbar()
}
