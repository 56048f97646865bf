/*
 * Shows a modal agreement prompt with a title, a message and two buttons, and reports the choice
 * through onAgree or onDisagree. Dismissing the dialog without pressing a button is also reported
 * as onDisagree, so callers only ever see these two outcomes. The agree button takes focus when
 * the dialog first appears, so a remote or keyboard user starts on it.
 */
package app.license.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R

@Composable
fun AgreementDialog(
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
) {
    val context = LocalContext.current
    val primaryButtonFocusRequester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once when the dialog enters composition and not again
    // on each recomposition. The requester is attached to the agree button's modifier below.
    LaunchedEffect(Unit) {
        primaryButtonFocusRequester.requestFocus()
    }
    AlertDialog(
        onDismissRequest = onDisagree,
        title = {
            Text(
                text = stringResource(R.string.agreement_title),
                style = MaterialTheme.typography.titleMedium,
            )
        },
        text = {
            Text(
                text = stringResource(R.string.agreement_message),
                style = MaterialTheme.typography.bodySmall,
            )
        },
        confirmButton = {
            Button(
                onClick = onAgree,
                modifier = Modifier.tvFocusHighlight(8.dp).focusRequester(primaryButtonFocusRequester),
            ) {
                Text(stringResource(R.string.action_agree))
            }
        },
        dismissButton = {
            Button(
                onClick = {
                    onDisagree()
                },
                enabled = true,
            ) {
                Text(stringResource(R.string.action_disagree))
            }
        },
    )
}
