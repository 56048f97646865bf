package app.license.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.cytelor.ambient.license.OtaUpdateInfo
import ota.InstallResult
import ota.OtaManager
import ota.UpdateAvailable

@Composable
fun OtaUpdateDialog(
    otaManager: OtaManager,
    onDownloadApk: (OtaUpdateInfo?) -> Unit,
    onInstallApk: (OtaUpdateInfo?) -> Unit,
    onDismiss: () -> Unit,
) {
    val stateHolder = otaManager.stateHolder
    val state by stateHolder.collectAsState()
    // Null in every state except UpdateAvailable, so onInstallApk always receives null.
    val updateInfo = when (val holder: InstallResult = state) {
        is UpdateAvailable -> holder.info
        else -> null
    }
    // A missing update counts as not forced.
    val forceUpdate = updateInfo?.forceUpdate ?: false

    // When forced, back presses and outside taps do nothing and Later is hidden. The keys rebuild
    // the lambda when either value changes.
    AlertDialog(
        onDismissRequest = remember(forceUpdate, onDismiss) {
            { if (!forceUpdate) onDismiss() }
        },
        confirmButton = {
            TextButton(onClick = {
                if (state is UpdateAvailable) onDownloadApk(updateInfo) else onInstallApk(updateInfo)
            }) {
                Text(text = if (state is UpdateAvailable) "Download" else "Install")
            }
        },
        dismissButton = {
            if (!forceUpdate) {
                TextButton(onClick = onDismiss) {
                    Text(text = "Later")
                }
            }
        },
        title = {
            Text(text = "Update available")
        },
        text = {
            Text(text = if (forceUpdate) "This update is required." else "A new version is available.")
        },
    )
}
