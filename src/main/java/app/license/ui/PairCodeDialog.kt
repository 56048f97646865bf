package app.license.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R
import devicetype.DeviceTypeUtils

/**
 * The licence card's pair-code path: InputFieldContent (on a TV the on-screen letter keys, else a text
 * field) whose button runs PairCodeSubmitAction, which checks the eight-letter code and activates it.
 */
@Composable
fun PairCodeDialog(onDismiss: () -> Unit, onActivated: () -> Unit) {
    val context = LocalContext.current
    val code = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<String?>(null) }
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    val formatError = stringResource(R.string.activate_invalid_format)
    val successFormat = stringResource(R.string.activate_success_with_date)
    val refused = stringResource(R.string.activate_invalid_or_expired)
    val failedFormat = stringResource(R.string.activate_failed_with_state)
    val networkError = stringResource(R.string.activate_network_error)
    val submit = remember(context, scope) {
        PairCodeSubmitAction(formatError, keyboard, scope, code, error, busy, result, context, successFormat, onActivated,
            refused, failedFormat, networkError)
    }
    val form = InputFieldContent(
        stringResource(R.string.activate_dialog_hint), DeviceTypeUtils.isTv(context), focusRequester, submit, code, error,
        busy, stringResource(R.string.activate_code_label), stringResource(R.string.activate_code_placeholder), result,
        stringResource(R.string.activate_btn),
    )
    AlertDialog(
        onDismissRequest = { if (!busy.value) onDismiss() },
        title = { Text(stringResource(R.string.activate_dialog_title)) },
        text = { form() },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss, enabled = !busy.value) { Text(stringResource(R.string.activate_cancel_btn)) } },
    )
}
