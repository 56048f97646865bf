package app.license.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R

/**
 * Dialog slot contents of the licence UI, chosen by kind, as the lambda holders build them (CachedLambdaHolder,
 * ComposableLambdas); no file reads those fields. Kinds 0 and 1 stand beside the privacy dialog's button
 * labels: its title and its text. Kind 2: no file shows its body, so it draws nothing.
 */
class ContentLambda(private val kind: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(composer, changed)
    }

    private val content: @Composable () -> Unit = {
        when (kind) {
            0 -> Text(stringResource(R.string.agreement_title), style = MaterialTheme.typography.titleMedium)
            1 -> Text(stringResource(R.string.agreement_message), style = MaterialTheme.typography.bodySmall)
            else -> Unit
        }
    }
}
