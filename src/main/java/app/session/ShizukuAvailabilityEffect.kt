package app.session

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.shizuku.ShizukuManager

/** Shizuku availability while an effect is active (moved out of TextFieldSelectionSync.kt, whose text-field part stays out of the build). */
class ShizukuAvailabilityEffect(
    private val enabled: Boolean,
    private val preferences: PreferencesManager,
    private val onAvailabilityChanged: () -> Unit,
    private val context: Context,
    private val availableState: MutableState<Boolean>,
    private val permissionState: MutableState<Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // When disabled, nothing is registered and disposal does nothing.
        if (!enabled) return scope.onDispose { }
        // Losing availability also clears the permission flag.
        val listener: (Boolean) -> Unit = { available ->
            availableState.value = available
            if (!available) permissionState.value = false
            onAvailabilityChanged()
        }
        ShizukuManager.addAvailabilityListener(listener)
        // The listener is registered only while the effect is active
        return scope.onDispose { ShizukuManager.removeAvailabilityListener(listener) }
    }
}
