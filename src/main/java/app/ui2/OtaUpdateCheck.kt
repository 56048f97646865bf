/*
 * Runs one update check as a suspend block. OtaManager.checkForUpdate runs on the IO dispatcher.
 * Its result and the manager's stateHolder then become a StripState, shown with a long toast. The
 * check time is saved to SharedPreferences and also set in lastCheckMs, so the stored and
 * in-memory timestamps always match.
 */
package app.ui2

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.R
import com.cytelor.ambient.license.OtaUpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ota.InstallFailed
import ota.OtaManager

class OtaUpdateCheck(
    @JvmField val manager: OtaManager,
    @JvmField val context: Context,
    @JvmField val showUpdateDialog: MutableState<Boolean>,
    @JvmField val status: MutableState<StripState?>,
    @JvmField val lastCheckMs: MutableState<Long>,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Only the check is moved to IO; the state writes and toasts below run after withContext
        // resumes on the caller's dispatcher.
        val currentValue = withContext(Dispatchers.IO) {
            OtaManager.checkForUpdate(manager)
        }
        val updateInfo = currentValue as OtaUpdateInfo?
        val holder = manager.stateHolder
        // The holder is read after the check finishes, so an InstallFailed state reached during
        // that check is seen here.
        val holderValue = holder.value
        // A found update opens the update dialog and maps to UPDATE_AVAILABLE. InstallFailed shows
        // its message and maps to ERROR. Anything else (no update) maps to UP_TO_DATE.
        val deployedState = if (updateInfo != null) {
            showUpdateDialog.value = true
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, context.getString(R.string.ota_update_message, updateInfo.latestVersion), 1).show()
            StripState.UPDATE_AVAILABLE
        } else if (holderValue is InstallFailed) {
            Toast.makeText(context, holderValue.message, 1).show()
            StripState.ERROR
        } else {
            StripState.UP_TO_DATE
        }
        status.value = deployedState
        val now = System.currentTimeMillis()
        // Mode 0 is Context.MODE_PRIVATE; apply() saves in the background without blocking this
        // coroutine.
        context.getSharedPreferences("symi_config", 0)
            .edit()
            .putLong("last_check_ms", now)
            .apply()
        lastCheckMs.value = now
    }
}
