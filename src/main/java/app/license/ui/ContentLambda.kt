package app.license.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R

/**
 * The composable contents that the R8 holders (license/ui's CachedLambdaHolder, ComposableLambdas, and
 * app.ui2's ComposableLambdas, ComposableSingletons, SceneComposables, StripComposables) wrap, by kind. Only
 * the kinds whose fields a file reads, or whose neighbours show them, draw something: 0 and 1, beside the
 * privacy dialog's button labels, its title and text; 22 the recipe editor's name label
 * (ComposableLambdas.lambdaS), 23 the back arrow (SceneComposables.iconContent), 26 the confirm label
 * (SceneComposables.confirmLabel); 30 and 31 the strips screen's title and close icon (DialogComposables.title,
 * closeIcon), 31 to 33 SceneButtons' icon, OK and Cancel labels, both read by ScreenComposables; the others
 * have no reader and draw nothing.
 * Called as a plain slot (composer, changed) or as a scoped one (scope, composer, changed).
 */
class ContentLambda(private val kind: Int) : (Composer, Int) -> Unit, (Any?, Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as ComposableLambda).invoke(composer, changed)
    }

    override fun invoke(scope: Any?, composer: Composer, changed: Int) = invoke(composer, changed)

    private val content: @Composable () -> Unit = {
        when (kind) {
            0 -> Text(stringResource(R.string.agreement_title), style = MaterialTheme.typography.titleMedium)
            1 -> Text(stringResource(R.string.agreement_message), style = MaterialTheme.typography.bodySmall)
            22 -> Text(stringResource(R.string.recipes_name))
            23 -> Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.top_bar_back))
            26 -> Text(stringResource(R.string.got_it))
            30 -> Text(stringResource(R.string.strips_list_title), style = MaterialTheme.typography.titleLarge)
            31 -> Icon(Icons.Filled.Close, stringResource(R.string.purchase_dismiss_btn))
            32 -> Text(stringResource(R.string.action_ok))
            33 -> Text(stringResource(R.string.action_cancel))
            else -> Unit
        }
    }
}
