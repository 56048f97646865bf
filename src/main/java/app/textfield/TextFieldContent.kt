/*
 * Places a text field layout measured by TextFieldLayoutScope, then reports a derived focus flag
 * to ResultUpdater and, when a cursor is being edited, also calls ResultUpdater.cursor.
 */
package app.textfield

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import app.textselect.TextFieldState

@Composable
fun TextFieldContent(
    textState: TextFieldState,
    focusHolder: FocusHolder,
    focusedEnabled: Boolean,
    isReadOnly: Boolean,
    onValueChange: (TextFieldValue) -> Unit,
    value: TextFieldValue,
    offsetMapping: OffsetMapping,
    density: Density,
    maxLines: Int
) {
    val scope = TextFieldLayoutScope(focusHolder, onValueChange, value, offsetMapping, density, maxLines)

    Layout(
        modifier = Modifier,
        measurePolicy = scope
    )
    // Focused needs a handle state other than None, attached coordinates and focusedEnabled; null
    // coordinates short-circuit before the !! is reached.
    val focused = focusHolder.focusState() != HandleState.None &&
        focusHolder.coordinates() != null &&
        focusHolder.coordinates()!!.isAttached &&
        focusedEnabled
    ResultUpdater.update(textState, focused)
    // Read-only or disabled fields skip the cursor update.
    if (focusHolder.focusState() == HandleState.Cursor && !isReadOnly && focusedEnabled) {
        ResultUpdater.cursor(textState)
    }
}
