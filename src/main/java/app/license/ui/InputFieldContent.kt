/*
 * Lays out an input section in a column: a label, then either a key-based entry (when showInput is
 * true) or a text field, then status messages, a progress spinner and an action button. Every edit
 * writes the new value into valueState and clears errorState, so a stale error disappears as soon
 * as the user changes the input. While loadingState is true, the entry, the text field and the
 * button are disabled and the spinner shows. Both paths follow the same message rule: errorState
 * takes precedence over secondaryErrorState.
 */
package app.license.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

class InputFieldContent(
    private val label: String,
    private val showInput: Boolean,
    private val focusRequester: FocusRequester,
    private val onClick: () -> Unit,
    private val valueState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val placeholder: String,
    private val supportingText: String,
    private val secondaryErrorState: MutableState<String?>,
    private val buttonLabel: String,
) {
    @Composable
    operator fun invoke() {
        // These are local copies of the constructor values. Nothing below reassigns them, so they
        // always equal the fields.
        var currentLabel = label
        var currentShowInput = showInput
        var currentFocusRequester = focusRequester
        var currentErrorState = errorState
        var currentPlaceholder = placeholder
        var currentSupportingText = supportingText
        var currentSecondaryErrorState = secondaryErrorState
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = currentLabel,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // This is the key-based entry path. The focus requester is not attached here; it is
            // attached only to the text field in the other branch.
            if (currentShowInput) {
                drawLetterKeys(
                    code = valueState.value,
                    onCodeChange = { nextValue ->
                        valueState.value = nextValue
                        errorState.value = null
                    },
                    enabled = !loadingState.value,
                )
            } else {
                // The arguments, in order, are: the current value, the edit handler, a full-width
                // focusable and highlighted modifier, the placeholder as SlotContent kind 1, the
                // supporting text as kind 2, the message slot as ErrorTextContent kind 0, a flag
                // that is false while loading, an error flag that is true when errorState holds
                // text, and an ASCII keyboard.
                TextFieldContent(
                    valueState.value,
                    { nextValue ->
                        valueState.value = nextValue
                        // Only errorState is cleared on an edit; secondaryErrorState keeps its
                        // text.
                        errorState.value = null
                    },
                    Modifier
                        .fillMaxWidth()
                        .focusRequester(currentFocusRequester)
                        .tvFocusHighlight(cornerRadius = 8.dp),
                    { SlotContent(currentPlaceholder, 1)() },
                    { SlotContent(currentSupportingText, 2)() },
                    { ErrorTextContent(currentErrorState, currentSecondaryErrorState, 0)() },
                    !loadingState.value,
                    currentErrorState.value != null,
                    KeyboardOptions(keyboardType = KeyboardType.Ascii),
                    false,
                )
            }
            // Only the key-based path shows messages here, because the text field shows them
            // through its own message slot. errorState, in the error color, takes precedence;
            // otherwise secondaryErrorState is shown in the primary color.
            if (currentShowInput && currentErrorState.value != null) {
                Text(
                    text = currentErrorState.value!!,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else if (currentShowInput && currentSecondaryErrorState.value != null) {
                Text(
                    text = currentSecondaryErrorState.value!!,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (loadingState.value) {
                CircularProgressIndicator(
                    modifier =
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 8.dp),
                )
            }
            // The button is disabled while loading, so onClick cannot fire again until
            // loadingState goes back to false.
            Button(
                onClick = onClick,
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .tvFocusHighlight(cornerRadius = 8.dp),
                enabled = !loadingState.value,
            ) {
                Text(buttonLabel)
            }
        }
    }
}
