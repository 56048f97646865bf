/*
 * Validates an entered activation code and, when it passes, starts activation in a coroutine. The
 * text is trimmed and must be exactly eight characters from A to Z; otherwise only errorState
 * changes. On a match the keyboard is hidden if a controller exists and busyState is raised. The
 * old error and result are cleared, and a coroutine on scope passes the code, the message strings,
 * the callback and the three states to LicenseActivator.activate.
 */
package app.license.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Checks that the entered code is eight capital letters and, if so, starts the activation. */
class PairCodeSubmitAction(
    @JvmField val errorMessage: String,
    @JvmField val keyboardController: SoftwareKeyboardController?,
    @JvmField val scope: CoroutineScope,
    @JvmField val codeState: MutableState<String>,
    @JvmField val errorState: MutableState<String?>,
    @JvmField val busyState: MutableState<Boolean>,
    @JvmField val resultState: MutableState<String?>,
    @JvmField val context: Context,
    @JvmField val successFormat: String,
    @JvmField val onSuccess: Function0<Unit>,
    @JvmField val trialText: String,
    @JvmField val failedFormat: String,
    @JvmField val defaultMessage: String
) : Function0<Unit> {
    override fun invoke() {
        // Spaces around the code are dropped, and the trimmed text is what gets activated.
        val code = (codeState.value as String).trim()
        // The pattern is anchored, so "ABCDEFGH" passes while "abcdefgh", "ABCDEFG" or "ABCD1234"
        // fail.
        val pattern = Pattern.compile("^[A-Z]{8}$")
        val matches = pattern.matcher(code).matches()
        if (!matches) {
            errorState.value = errorMessage
        } else {
            val controller = keyboardController
            if (controller != null) {
                controller.hide()
            }
            setFlag(busyState, true)
            errorState.value = null
            resultState.value = null
            scope.launch {
                LicenseActivator(
                    context,
                    code,
                    successFormat,
                    onSuccess,
                    trialText,
                    failedFormat,
                    defaultMessage,
                    resultState,
                    busyState,
                    errorState
                ).activate()
            }
        }
    }
}
