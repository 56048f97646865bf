package androidx.compose.foundation.text.input.internal.selection

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The TV text field's focus handler (app.license.ui.TextFieldContent), as the callers' R8 build named it:
 * the field edits while it holds the focus, and gaining it puts the cursor after the text. Losing it
 * on a TV locks the field again ([unlocked], until OK is pressed) and closes its number keys
 * ([numberKeysOpen]). Written from the states the field hands it; no file holds the original body.
 */
class g_2(
    private val isTv: Boolean,
    private val isEditing: MutableState<Boolean>,
    private val textField: MutableState<TextFieldValue>,
    private val unlocked: MutableState<Boolean>,
    private val numberKeysOpen: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        if (state.isFocused && !isEditing.value) {
            textField.value = textField.value.copy(selection = TextRange(textField.value.text.length))
        }
        isEditing.value = state.isFocused
        if (!state.isFocused && isTv) {
            unlocked.value = false
            numberKeysOpen.value = false
        }
    }
}
