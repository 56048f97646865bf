package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.shizuku.ShizukuManager
import com.cytelor.ambient.shizuku.ShizukuPackages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** How far the companion (Shizuku) that Shizuku capture needs is: installed, running, permitted. */
enum class CompanionChipConnectionState { NOT_INSTALLED, NOT_RUNNING, NO_PERMISSION, CONNECTED }

/** Reads the companion's state into [state]; none while the capture method is not Shizuku. */
internal suspend fun refreshCompanionState(
    preferences: PreferencesManager,
    context: Context,
    state: MutableState<CompanionChipConnectionState?>,
) {
    state.value = withContext(Dispatchers.IO) {
        when {
            preferences.captureMethod != "SHIZUKU" -> null
            ShizukuPackages.installed(context) == null -> CompanionChipConnectionState.NOT_INSTALLED
            !ShizukuManager.isRunning() -> CompanionChipConnectionState.NOT_RUNNING
            !ShizukuManager.hasPermission() -> CompanionChipConnectionState.NO_PERMISSION
            else -> CompanionChipConnectionState.CONNECTED
        }
    }
}
