/*
 * Shows a modal dialog where the user types an activation code, which is cleaned as it is typed,
 * and starts activation in a coroutine when the confirm button is pressed. Four remembered states
 * (code, loading flag, error text, success text) are handed to LicenseActivator, which writes the
 * outcome back into them so the dialog recomposes with the result. While the loading flag is true,
 * both buttons are disabled, and outside dismissal and the purchase link are ignored. All texts
 * are resolved here during composition, because stringResource cannot be called from the
 * coroutine.
 */
package app.license.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.cytelor.ambient.R
import devicetype.DeviceTypeUtils
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 激活码输入对话框。
 */
@Composable
fun ActivationDialog(onDismiss: () -> Unit, onActivated: () -> Unit, onPurchaseGuide: () -> Unit) {
    // Always holds only uppercase letters and digits, at most 20 of them, because every edit
    // passes through the filter in onValueChange.
    val activationCode = remember { mutableStateOf("") }
    // Set to true just before activation is launched, and set back to false by LicenseActivator on
    // every outcome except cancellation.
    val isLoading = remember { mutableStateOf(false) }
    // A non-null value puts the field into its error state and shows the text below it. Any edit
    // clears it.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val successMessage = remember { mutableStateOf<String?>(null) }
    // This scope is cancelled when the dialog leaves composition, so a running activation stops
    // and writes no further state.
    val coroutineScope = rememberCoroutineScope()

    val focusRequester = remember { FocusRequester() }
    val keyboardCtrl = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    // This flag controls three things: the focus delay, the focus highlight on the purchase link,
    // and whether the platform default dialog width is used.
    val isTv = DeviceTypeUtils.isTv(context)

    // 一些稳定局部文案
    val dialogTitle = stringResource(R.string.activate_dialog_title)
    val dialogHint = stringResource(R.string.activate_dialog_hint)
    val codeLabel = stringResource(R.string.activate_code_label)
    val codePlaceholder = stringResource(R.string.activate_code_placeholder)
    val noCodeHint = stringResource(R.string.activate_no_code_hint)
    // Shown only when confirm is pressed with an empty code. No other local check is made, so a
    // code of any length from 1 to 20 characters is sent.
    val errInvalidFmt = stringResource(R.string.activate_invalid_format)
    // Passed to the activator as trialText. It is shown both for a TRIAL_ACTIVE result and for an
    // INVALID_ACTIVATION_CODE error.
    val errInvalidOrExpired = stringResource(R.string.activate_invalid_or_expired)
    // Format string that the activator fills with the name of any license state other than active
    // or trial.
    val errFailedWithState = stringResource(R.string.activate_failed_with_state)
    val errNetwork = stringResource(R.string.activate_network_error)
    val confirmText = stringResource(R.string.activate_btn)
    val cancelText = stringResource(R.string.activate_cancel_btn)
    // Format string that the activator fills with the formatted expiry date.
    val successFormat = stringResource(R.string.activate_success_with_date)

    // 让输入框获得焦点
    LaunchedEffect(isTv) {
        // Waits 500 ms on non-TV devices and not at all on TV before moving focus to the field.
        delay(if (isTv) 0L else 500L)
        // requestFocus can throw if the requester is not yet attached to the field, and
        // runCatching keeps that from failing the effect.
        runCatching { focusRequester.requestFocus() }
    }

    // Back presses and outside taps are ignored while a request is in flight, so the dialog cannot
    // close halfway through activation.
    AlertDialog(
        onDismissRequest = { if (!isLoading.value) onDismiss() },
        title = {
            Text(
                text = dialogTitle,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(bottom = 6.dp)
            )
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    text = dialogHint,
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.75f)
                )
                // Each edit is filtered in three steps: drop non-alphanumerics, uppercase, then
                // keep the first 20 characters. For example, "ab-12 cd" becomes "AB12CD", and a
                // 25-character paste keeps its first 20. The edit also clears both messages.
                OutlinedTextField(
                    value = activationCode.value,
                    onValueChange = {
                        // 过滤非字母数字、转大写并截到 20 位
                        val filtered =
                            it.filter { ch -> ch.isLetterOrDigit() }
                                .uppercase()
                                .take(20)
                        activationCode.value = filtered
                        errorMessage.value = null
                        successMessage.value = null
                    },
                    label = { Text(codeLabel) },
                    placeholder = { Text(codePlaceholder) },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                    keyboardOptions =
                        KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done
                        ),
                    isError = errorMessage.value != null,
                    supportingText = errorMessage.value?.let { message -> { Text(message) } }
                )
                // This line appears only after a successful activation, and the next edit removes
                // it.
                successMessage.value?.let {
                    Text(it, fontSize = 13.sp, color = Color(0xFF00BA34))
                }
                // The link stays clickable while loading, but the click does nothing until the
                // flag is cleared. On TV the focus highlight is applied before clickable.
                Text(
                    noCodeHint,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.primary,
                    modifier =
                        (if (isTv) Modifier.tvFocusHighlight() else Modifier)
                            .clickable { if (!readFlag(isLoading)) onPurchaseGuide() }
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    val code = activationCode.value
                    if (code.isBlank()) {
                        // The filter leaves only letters and digits, so a blank code here can only
                        // be an empty one.
                        errorMessage.value = errInvalidFmt
                    } else {
                        // The steps run in order: hide the keyboard, clear old messages, then set
                        // loading before launching. Setting loading first disables the button
                        // before the coroutine starts, so a second tap cannot start a second
                        // request.
                        keyboardCtrl?.hide()
                        errorMessage.value = null
                        successMessage.value = null
                        setFlag(isLoading, true)
                        coroutineScope.launch {
                            // The activator takes the state objects themselves rather than their
                            // values, so it can update the dialog after it suspends.
                            LicenseActivator(
                                context = context,
                                activationCode = code,
                                successFormat = successFormat,
                                onActivated = onActivated,
                                trialText = errInvalidOrExpired,
                                failedFormat = errFailedWithState,
                                defaultMessage = errNetwork,
                                successState = successMessage,
                                loadingState = isLoading,
                                messageState = errorMessage
                            ).activate()
                        }
                    }
                },
                enabled = !readFlag(isLoading),
                modifier = Modifier.padding(start = 8.dp)
            ) {
                Text(confirmText)
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !readFlag(isLoading)
            ) {
                Text(cancelText)
            }
        },
        properties =
            DialogProperties(
                // TV 上不使用平台默认宽度
                usePlatformDefaultWidth = !isTv
            )
    )
}

/**
 * Reads the loading flag. When called during composition, this makes the caller recompose whenever
 * the flag changes.
 */
fun readFlag(state: MutableState<Boolean>): Boolean = state.value

fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * 判断错误信息是否为不适合直接展示给用户的技术性内容。
 */
fun isErrorMessage(message: String): Boolean {
    // Lowercasing uses Locale.ROOT so that matching does not depend on the device language. For
    // example, "IllegalStateException: x" matches "exception", while "Code already used" matches
    // nothing and returns false.
    val lower = message.lowercase(Locale.ROOT)
    return lower.contains("exception") || lower.contains("at com.") || lower.contains("at java.") ||
        lower.contains("okhttp") || lower.contains("must not be blank") ||
        lower.contains("size must be between") || lower.startsWith("java.") ||
        lower.startsWith("kotlin.")
}
