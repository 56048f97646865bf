package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.PreferencesManager
import kotlinx.coroutines.CoroutineScope

/**
 * The settings top bar's menu button (TopBarActions2), built with every state of the bar. Kind 1
 * opens the menu, whose items raise the reset, about, help and licence dialogs
 * (SettingsRouteContent); it reads no other field.
 */
class TopBarMenuAction(
    @JvmField val scope: CoroutineScope,
    @JvmField val menuOpen: MutableState<*>,
    @JvmField val showResetDialog: MutableState<*>,
    @JvmField val showAboutDialog: MutableState<*>,
    @JvmField val showHelpDialog: MutableState<*>,
    @JvmField val showLicenseDialog: MutableState<*>,
    @JvmField val preferences: PreferencesManager,
    @JvmField val context: Context,
    @JvmField val isDeleting: MutableState<*>,
    @JvmField val pendingStrip: MutableState<*>,
    @JvmField val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (kind == 1) (menuOpen as MutableState<Boolean>).value = true
    }
}
