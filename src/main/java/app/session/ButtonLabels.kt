/*
 * Maps an integer kind to one fixed piece of button or list-item content, built from string
 * resources with Material 3 Text and Icon. The kind is set once in the constructor, so each
 * instance always draws the same label. invoke forwards the scope, composer and changed flags to
 * the private content lambda, which picks the branch with a when over kind.
 */
package app.session

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R

// Button and list-item labels, chosen by kind; any kind past 27 shows the recipes hint.
// Java callers build it as a class (new ButtonLabels(kind)) and hand it to a composable lambda.
class ButtonLabels(private val kind: Int) : Function3<Any?, Composer, Int, Unit> {
    /**
     * Runs the stored content lambda through the ComposableLambda interface, so the caller's
     * composer and changed bits reach the Text or Icon calls unchanged; the scope argument becomes
     * the lambda's receiver and is never read by the body.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(scope, composer, changed)
    }

    /**
     * Negative kinds also fall to the else branch, since no branch matches them; for example kind
     * -1 shows the recipes hint in onSurfaceVariant bodyMedium with 4 dp bottom padding.
     */
    private val content: @Composable Any.() -> Unit = {
    when (kind) {
        0 -> androidx.compose.material3.Text(stringResource(R.string.got_it))
        1 -> androidx.compose.material3.Text(stringResource(R.string.first_launch_use_usb))
        2 -> androidx.compose.material3.Text(stringResource(R.string.first_launch_use_shizuku))
        3 -> androidx.compose.material3.Text(stringResource(R.string.first_launch_use_projection))
        // Unlike every other kind, this label is a literal string rather than a resource, so it
        // does not follow the device locale.
        4 -> androidx.compose.material3.Text("\u7ed3\u675f\u534f\u52a9")
        5 -> androidx.compose.material3.Text(stringResource(R.string.ota_update_button))
        6 -> androidx.compose.material3.Text(stringResource(R.string.ota_install_now))
        // Kinds 5 and 7 show the same text, and kinds 25 and 27 both show the cancel label.
        7 -> androidx.compose.material3.Text(stringResource(R.string.ota_update_button))
        8 -> androidx.compose.material3.Text(stringResource(R.string.ota_later_button))
        9 -> androidx.compose.material3.Text(
            stringResource(R.string.privacy_dialog_agree),
            color = androidx.compose.material3.MaterialTheme.colorScheme.primary
        )
        10 -> androidx.compose.material3.Text(
            stringResource(R.string.privacy_dialog_view_full),
            color = androidx.compose.material3.MaterialTheme.colorScheme.primary
        )
        // The error color sets the disagree choice apart from the primary-colored agree and
        // view-full choices of kinds 9 and 10.
        11 -> androidx.compose.material3.Text(
            stringResource(R.string.privacy_dialog_disagree),
            color = androidx.compose.material3.MaterialTheme.colorScheme.error
        )
        12 -> androidx.compose.material3.Text(stringResource(R.string.purchase_dismiss_btn))
        // Icon and text are emitted one after the other in whatever layout the caller's scope
        // provides, with 4 dp start padding on the text so it keeps a gap from the icon; kind 14
        // shows the same icon alone.
        13 -> {
            androidx.compose.material3.Icon(
                v0.b_2.a(),
                contentDescription = null
            )
            androidx.compose.material3.Text(
                stringResource(R.string.tv_letter_keyboard_backspace),
                modifier = androidx.compose.ui.Modifier.padding(
                    start = 4.dp
                )
            )
        }
        14 -> androidx.compose.material3.Icon(
            v0.b_2.a(),
            contentDescription = null
        )
        15 -> androidx.compose.material3.Text(stringResource(R.string.strip_ha_import))
        16 -> androidx.compose.material3.Text(stringResource(R.string.strip_ha_test))
        17 -> androidx.compose.material3.Text(stringResource(R.string.action_save))
        18 -> androidx.compose.material3.Text(stringResource(R.string.shizuku_grant_permission))
        // Kinds 19 through 23 use SemiBold weight; the other text kinds keep the weight of the
        // current text style.
        19 -> androidx.compose.material3.Text(
            stringResource(R.string.shizuku_open_app),
            fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
        )
        20 -> androidx.compose.material3.Text(
            stringResource(R.string.action_resume_sync),
            fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
        )
        21 -> androidx.compose.material3.Text(
            stringResource(R.string.action_stop),
            fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
        )
        22 -> androidx.compose.material3.Text(
            stringResource(R.string.action_start),
            fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
        )
        23 -> androidx.compose.material3.Text(
            stringResource(R.string.shizuku_start_capture),
            fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
        )
        24 -> androidx.compose.material3.Text(stringResource(R.string.action_edit))
        25 -> androidx.compose.material3.Text(stringResource(R.string.action_cancel))
        26 -> androidx.compose.material3.Text(stringResource(R.string.recipes_open_wled))
        27 -> androidx.compose.material3.Text(stringResource(R.string.action_cancel))
        else -> androidx.compose.material3.Text(
            stringResource(R.string.recipes_screen_hint),
            modifier = androidx.compose.ui.Modifier.padding(bottom = 4.dp),
            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
        )
    }
}
}
