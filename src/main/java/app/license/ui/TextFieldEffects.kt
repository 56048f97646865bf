package app.license.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/*
 * The TV text field's effects and leading icon (TextFieldContent), under the names its calls give them.
 * Two of those names are other classes' (app.capture3.StripReconcileTask, companion2.CompanionSetupJob)
 * and one a data class's (app.camera.UvcSizeEntry); these functions take the field's own arguments.
 * No file holds the effects' bodies: they are written from the states they are given.
 */

/** When editing ends on a TV, the field locks again and its number keys close. */
internal fun StripReconcileTask(
    isTv: Boolean,
    isEditing: MutableState<Boolean>,
    unlocked: MutableState<Boolean>,
    numberKeysOpen: MutableState<Boolean>,
) {
    if (isTv && !isEditing.value) {
        unlocked.value = false
        numberKeysOpen.value = false
    }
}

/** The keyboard effect, [KeyboardShowEffect]: once a TV field is unlocked, the soft keyboard shows (unless it has number keys). */
internal fun UvcSizeEntry(
    isTv: Boolean,
    useNumberKeys: Boolean,
    keyboardController: SoftwareKeyboardController?,
    unlocked: MutableState<Boolean>,
) {
    KeyboardShowEffect(isTv, useNumberKeys, keyboardController, unlocked, null).invokeSuspend(Unit)
}

/** While the field is not edited, no text stays selected: the cursor rests after the text. */
internal fun CompanionSetupJob(isEditing: MutableState<Boolean>, textField: MutableState<TextFieldValue>) {
    val text = textField.value
    if (!isEditing.value && text.selection != TextRange(text.text.length)) {
        textField.value = text.copy(selection = TextRange(text.text.length))
    }
}

/** The leading icon, [PressOkHint]: "press OK" while a TV field is locked, then the caller's [icon]. */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun FieldLeadingIcon(
    isTv: Boolean,
    isActuallyTv: Boolean,
    icon: (@Composable () -> Unit)?,
    unlocked: MutableState<Boolean>,
) {
    PressOkHint(isTv, isActuallyTv, icon as ((Composer, Int) -> Unit)?, unlocked).invoke(currentComposer, 0)
}
