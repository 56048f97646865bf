package app.session

import android.content.Context
import androidx.compose.runtime.MutableState
import app.assist.ServiceLauncher
import com.cytelor.ambient.data.PreferencesManager

/**
 * What the first-launch Shizuku choice does once Shizuku grants its permission (the callback
 * FirstLaunchAction2 hands to ShizukuManager.requestPermission): the permission state turns true,
 * capture starts through Shizuku, and the choice is stored as the first launch's.
 */
class LedFrame(
    val context: Context,
    val preferences: PreferencesManager,
    val state: MutableState<Any?>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        state.value = true
        ServiceLauncher.startShizukuCapture(context)
        preferences.markFirstLaunchDone()
        preferences.captureMethod = "SHIZUKU"
    }
}
