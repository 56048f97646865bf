/*
 * Renders three icon buttons in the top bar's row: a menu action, a launcher action and a context
 * action, each styled with tvFocusHighlight. Each button's click handler is stored in the
 * composition and rebuilt only when the objects it is keyed on change by instance. The
 * MutableState holders are captured in the handlers but are not keys, so the handlers keep the
 * holder objects from when they were last built.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import actions.LauncherAction
import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.cytelor.ambient.data.PreferencesManager
import app.license.ui.tvFocusHighlight
import kotlinx.coroutines.CoroutineScope
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.RowScope
import material.AppSwitchButton

class TopBarActions2(
    @JvmField val scope: CoroutineScope,
    @JvmField val preferences: PreferencesManager,
    @JvmField val context: Context,
    @JvmField val navigation: ActivityResultLauncher<String>,
    @JvmField val menuOpen: MutableState<*>,
    @JvmField val showResetDialog: MutableState<*>,
    @JvmField val showAboutDialog: MutableState<*>,
    @JvmField val showHelpDialog: MutableState<*>,
    @JvmField val showLicenseDialog: MutableState<*>,
    @JvmField val isDeleting: MutableState<*>,
    @JvmField val pendingStrip: MutableState<*>,
    @JvmField val otaStatus: MutableState<*>,
) : Function3<Any?, Any?, Any?, Any> {
    /**
     * p1 is the row receiver, p2 the Composer and p3 the change flags.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val scope = p1 as RowScope
        val comp = p2 as Composer
        val changed = p3 as Int
        // The row scope is never compared here, so only bit 4 and bit 0 matter (mask 17). The body
        // can be skipped when the result is exactly 16.
        if (comp.shouldExecute((changed and 17) != 16, changed and 1)) {
            val coroutineScope = this.scope
            // Every changedInstance call runs because or does not short-circuit, which keeps slot
            // reads in the same order on each composition.
            val invalid = comp.changedInstance(coroutineScope) or comp.changedInstance(preferences) or
                comp.changedInstance(context)
            var menuAction = comp.rememberedValue()
            // The menu handler receives the dialog, deleting and pending-strip states together
            // with preferences and context. Only the scope, preferences and context decide when it
            // is rebuilt.
            if (invalid || menuAction === Composer.Empty) {
                menuAction = TopBarMenuAction(
                    coroutineScope, menuOpen, showResetDialog, showAboutDialog, showHelpDialog,
                    showLicenseDialog, preferences, context, isDeleting, pendingStrip, 1,
                )
                comp.updateRememberedValue(menuAction)
            }
            val companion = Modifier
            AppSwitchButton(
                menuAction as Function0<*>, tvFocusHighlight(companion, 0.0f, 15), false, null, null,
                TopBarIcons.primaryIcon, comp, 1572864, 60,
            )
            val launcher = navigation
            // The launcher handler is rebuilt only when a different launcher instance is passed
            // in.
            val launcherChanged = comp.changedInstance(launcher)
            var navAction = comp.rememberedValue()
            if (launcherChanged || navAction === Composer.Empty) {
                navAction = LauncherAction(launcher, 4)
                comp.updateRememberedValue(navAction)
            }
            AppSwitchButton(
                navAction as Function0<*>, tvFocusHighlight(companion, 0.0f, 15), false, null, null,
                TopBarIcons.launcherIcon, comp, 1572864, 60,
            )
            // The context handler also captures pendingStrip and otaStatus, but only a new context
            // instance rebuilds it.
            val contextChanged = comp.changedInstance(context)
            var contextAction = comp.rememberedValue()
            if (contextChanged || contextAction === Composer.Empty) {
                contextAction = TopBarContextAction(context, pendingStrip, otaStatus, 0)
                comp.updateRememberedValue(contextAction)
            }
            AppSwitchButton(
                contextAction as Function0<*>, tvFocusHighlight(companion, 0.0f, 15), false, null, null,
                TopBarIcons.contextIcon, comp, 1572864, 60,
            )
        } else {
            // On a skip, none of the three buttons is recomposed and the cached handlers stay as
            // they are.
            comp.skipToGroupEnd()
        }
        return Unit
    }
}
