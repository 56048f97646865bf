/*
 * Renders a single-line outlined text field that also works with a remote. On a TV, typing is
 * ignored and the field is read-only while the press-OK state holds. For numeric keyboard types on
 * a real TV, an on-screen numeric pad drawn below the field replaces the soft keyboard. The
 * remembered states for editing, focus, the hint flag and the local text copy are passed to the
 * click, key, focus and effect helpers, which share them with this composable.
 */
@file:JvmName("TextFieldComposables")

package app.license.ui

import app.session.FirstLaunchAction2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.internal.selection.g_2
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import devicetype.DeviceTypeUtils
import companion2.CompanionSetupJob
import app.capture3.StripReconcileTask

/**
 * Callers receive plain text through onValueChange, while the cursor and selection stay in the
 * local TextFieldValue.
 */
@Composable
fun TextFieldContent(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    label: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    isTv: Boolean = DeviceTypeUtils.isTv(LocalContext.current)
) {
    val context = LocalContext.current
    // isTv can be overridden by the caller, but this always checks the device, so forcing isTv on
    // a phone never brings up the numeric pad.
    val isActuallyTv = DeviceTypeUtils.isTv(context)
    
    // Numeric keyboard state
    val isNumType = keyboardOptions.keyboardType == KeyboardType.Number ||
                    keyboardOptions.keyboardType == KeyboardType.Decimal ||
                    keyboardOptions.keyboardType == KeyboardType.Phone
    val useNumericKeyboard = isActuallyTv && isTv && isNumType

    val isEditing       = remember { mutableStateOf(false) }
    val isFocused       = remember { mutableStateOf(false) }
    // Starts true off TV and false on TV, so a TV field opens in the press-OK state described
    // below.
    val showGrayHint    = remember { mutableStateOf(!isTv) }

    // Local copy of the text shown in the field.
    val internalTextField = remember { mutableStateOf(TextFieldValue(value, TextRange(value.length))) }

    // Keep the local copy aligned with the outer value whenever not editing.
    if (!isEditing.value && internalTextField.value.text != value) {
        // Runs during composition and puts the cursor at the end. For example, an outer value of
        // "12" while not editing sets the text to "12" with the cursor at 2.
        internalTextField.value = TextFieldValue(value, TextRange(value.length))
    }

    // Restarts each time editing toggles, with the same state holders the handlers use.
    LaunchedEffect(isEditing.value) {
        StripReconcileTask(isTv, isEditing, showGrayHint, isFocused)
    }

    val keyboardController = LocalSoftwareKeyboardController.current
    // Restarts whenever the hint flag flips, together with the keyboard controller and the
    // numeric-pad choice.
    LaunchedEffect(showGrayHint.value) {
        UvcSizeEntry(isTv, useNumericKeyboard, keyboardController, showGrayHint)
    }

    // Keyed on both editing and the outer value, so a new value from the caller also restarts it.
    LaunchedEffect(isEditing.value, value) {
        CompanionSetupJob(isEditing, internalTextField)
    }

    // True only on TV while showGrayHint is false. In that state, edits are dropped and the field
    // is read-only.
    val showPressOkHint = isTv && !showGrayHint.value

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The field is also read-only whenever the numeric pad is in use, so text then arrives
        // only through the pad.
        OutlinedTextField(
            value = internalTextField.value,
            onValueChange = { newValue ->
                if (showPressOkHint) {
                    // Input is ignored in this state
                } else {
                    internalTextField.value = newValue
                    // The local copy is updated first, so the field shows the edit even before the
                    // caller's value comes back.
                    onValueChange(newValue.text)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    enabled = isTv && enabled,
                    onClick = { FirstLaunchAction2(useNumericKeyboard, keyboardController, showGrayHint, isFocused).invoke() }
                )
                .onPreviewKeyEvent(
                    EnterKeyHandler(isTv, enabled, showGrayHint, useNumericKeyboard, keyboardController, isFocused)
                )
                .onFocusChanged(
                    g_2(isTv, isEditing, internalTextField, showGrayHint, isFocused)
                ),
            enabled = enabled,
            readOnly = showPressOkHint || useNumericKeyboard,
            label = label,
            placeholder = placeholder,
            leadingIcon = { FieldLeadingIcon(isTv, isActuallyTv, leadingIcon, showGrayHint) },
            isError = isError,
            keyboardOptions = keyboardOptions,
            singleLine = true
        )

        // --- Numeric Keyboard ---
        if (useNumericKeyboard && isFocused.value && enabled) {
            // Math ops hidden for phone/number types; shown for Decimal.
            val showMath = keyboardOptions.keyboardType != KeyboardType.Number
                        && keyboardOptions.keyboardType != KeyboardType.Phone
            // The pad writes through the outer value and onValueChange, not the local copy. The
            // field then catches up through the sync above once it is not editing. The pad shows
            // only while the field is focused and enabled.
            drawNumericKeys(
                value         = value,
                onValueChange = onValueChange,
                enabled       = enabled,
                allowDecimal  = showMath,
                modifier = Modifier.padding(top = 8.dp),
            )
        }

    }
}
