/*
 * Lays out the companion settings card as a padded column with a title and a description, then one
 * of two states. When the system chip still needs installing, it shows a hint and a full-width
 * install button. Otherwise it shows optional download progress, an optional auto-install prompt
 * and one button that either confirms or cancels.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cytelor.ambient.R

import app.session.ButtonLabelContent

/**
 * Companion ayar kartının gövdesi.
 */
@Composable
internal fun SettingsCardContent2(
    padding: Int,
    gap: Int,
    needsChipInstall: Boolean,
    onInstallSystemChip: () -> Unit,
    systemChipDownloadProgress: Int?,
    autoInstallPrompt: Boolean,
    autoConfirmInProgress: Boolean,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(padding.dp),
        verticalArrangement = Arrangement.spacedBy(gap.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.companion_settings_title),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.primary,
        )
        Text(
            text = stringResource(R.string.companion_settings_desc),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The install branch ignores the download progress, prompt and in-progress flags.
        if (needsChipInstall) {
            Text(
                text = stringResource(R.string.companion_hint_after_install),
                style = MaterialTheme.typography.bodySmall,
            )
            // Both branches build the same rounded 12 dp, full-width, 48 dp tall button style.
            val primaryShape = RoundedCornerShape(12.dp)
            val buttonModifier = Modifier
                .fillMaxWidth()
                .height(48.dp)

            Button(
                onClick = onInstallSystemChip,
                modifier = buttonModifier,
                shape = primaryShape,
                content = CompanionComposables.installButtonLabel,
            )
        } else {
            // A null progress hides this line; a value such as 40 becomes the format argument of
            // companion_downloading.
            systemChipDownloadProgress?.let { percent ->
                Text(
                    text = stringResource(R.string.companion_downloading, percent),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Shown only while autoInstallPrompt is true, in the tertiary color.
            if (autoInstallPrompt) {
                Text(
                    text = stringResource(R.string.companion_auto_install_prompt),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.tertiary,
                )
            }
            val primaryShape = RoundedCornerShape(12.dp)
            val buttonModifier = Modifier
                .fillMaxWidth()
                .height(48.dp)

            // One button serves both actions: with the prompt shown a click confirms, otherwise it
            // cancels. Keying remember on the flag and both callbacks rebuilds the lambda only
            // when one of them changes, so a flip from false to true switches the click from
            // onCancel to onConfirm.
            val onClick = remember(autoInstallPrompt, onConfirm, onCancel) {
                { if (autoInstallPrompt) onConfirm() else onCancel() }
            }
            // Disabled while autoConfirmInProgress is true, so a confirm that is already running
            // cannot be started again from here.
            Button(
                onClick = onClick,
                modifier = buttonModifier,
                enabled = !autoConfirmInProgress,
                shape = primaryShape,
            ) {
                // The label is chosen from the progress and prompt flags and invoked directly
                // inside the button's row scope with the current composer.
                ButtonLabelContent(1, autoConfirmInProgress, autoInstallPrompt).invoke(this, currentComposer, 0)
            }
        }
    }
}
