package app.widgets

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.license.ui.TextFieldContent

/**
 * The app's single-line text field, as the cards call it: the TV text field
 * (TextFieldComposables.TextFieldContent), which on a TV waits for OK and brings its number keys.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    TextFieldContent(value, onValueChange, modifier, label, placeholder, keyboardOptions = keyboardOptions)
}
