@file:JvmName("ShizukuStatusKt")

package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import companion2.Downloading
import companion2.Failed
import companion2.InstallReady
import companion2.InstallState

/**
 * The companion (Shizuku) card of the settings screen: with [needsInstall] its install button
 * ([onInstall]), else the download's percent and the installer's prompt of [install] ([onConfirm],
 * [onCancel], SettingsCardContent2); a failed step's message; the companion opened ([onOpen]).
 */
@Composable
fun ShizukuStatusRow(
    needsInstall: Boolean, install: InstallState, onInstall: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit,
    onOpen: () -> Unit, padding: Int, spacing: Int, cornerRadius: Int,
) = SettingsCard(cornerRadius) {
    SettingsCardContent2(
        padding, spacing, needsInstall, onInstall, (install as? Downloading)?.percent, install is InstallReady,
        install is Downloading, onConfirm, onCancel,
    )
    Column(Modifier.padding(start = padding.dp, end = padding.dp, bottom = padding.dp), verticalArrangement = Arrangement.spacedBy(spacing.dp)) {
        if (install is Failed) Text(install.message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        OutlinedButton(onClick = onOpen) { Text(stringResource(R.string.companion_open)) }
    }
}
