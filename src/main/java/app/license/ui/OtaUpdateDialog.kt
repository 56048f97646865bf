/*
 * Shows an update dialog driven by the state the OtaManager's stateHolder emits. The confirm
 * button starts a download while an update is available and installs the downloaded file once it
 * is ready. A forced update hides the Later button and ignores dismiss requests.
 */
package app.license.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.cytelor.ambient.license.OtaUpdateInfo
import java.io.File
import ota.InstallReady
import ota.InstallResult
import ota.OtaManager
import ota.UpdateAvailable

@Composable
fun OtaUpdateDialog(
    otaManager: OtaManager,
    onDownloadApk: (OtaUpdateInfo?) -> Unit,
    onInstallApk: (File) -> Unit,
    onDismiss: () -> Unit,
) {
    val stateHolder = otaManager.stateHolder
    val state by stateHolder.collectAsState()
    // Null in every state except UpdateAvailable; the install button hands on the downloaded file.
    val updateInfo = when (val holder: InstallResult = state) {
        is UpdateAvailable -> holder.info
        else -> null
    }
    // forceUpdate is false in every state except UpdateAvailable, so in InstallReady the dialog
    // can be dismissed.
    val forceUpdate = updateInfo?.forceUpdate ?: false

    // The remember keys rebuild the handler whenever forceUpdate or onDismiss changes. While
    // forceUpdate is true, a back press or an outside tap does nothing.
    AlertDialog(
        onDismissRequest = remember(forceUpdate, onDismiss) {
            { if (!forceUpdate) onDismiss() }
        },
        confirmButton = {
            TextButton(onClick = {
                if (state is UpdateAvailable) onDownloadApk(updateInfo) else (state as? InstallReady)?.let { onInstallApk(it.file) }
            }) {
                // The label reads "Install" in every state except UpdateAvailable. A tap in a
                // state that is neither UpdateAvailable nor InstallReady does nothing, because the
                // as? cast yields null.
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
