/*
 * Reloads settings-backed UI state each time the lifecycle owner resumes, so values changed on
 * other screens show on return. It reads the capture method, refreshes strips from preferences and
 * reloads light recipes and home recipe ids into the caller's states.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.StripsViewModel

internal class ResumeRefreshObserver(
    private val prefs: PreferencesManager,
    private val stripsVm: StripsViewModel,
    private val captureMethod: MutableState<String>,
    private val rehostRun: MutableState<Boolean>,
    private val lightRecipes: MutableState<List<LightRecipe>>,
    private val homeRecipeIds: MutableState<List<String>>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every event other than ON_RESUME is ignored.
        if (event == Lifecycle.Event.ON_RESUME) {
            captureMethod.value = prefs.captureMethod
            stripsVm.loadFromPrefs()
            // Host rematching is skipped while rehostRun is true; this observer only reads that
            // flag and never sets it.
            if (!rehostRun.value) {
                stripsVm.rematchStripHostsIfNeeded()
            }
            // Recipes are read through the application instance's preferences, not through the
            // prefs object passed in.
            val appCtx = SYMIApp.instance
            lightRecipes.value = appCtx.preferences.loadLightRecipes()
            homeRecipeIds.value = appCtx.preferences.loadHomeRecipeIds()
        }
    }
}
