package app.ui2

import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadScene(
    sceneMode: ControlType,
    getService: () -> ScreenCaptureService?,
    prefs: PreferencesManager,
    controls: PreferencesManager.SceneControls,
    selectedColorInt: MutableState<Int>,
    recipes: MutableState<List<LightRecipe>>,
    homeIds: MutableState<List<String>>
) {
    // The host lookup and the sync both run on the IO dispatcher. The sync finishes before any
    // recipe is saved.
    val hosts = withContext(Dispatchers.IO) { loadSceneHosts(prefs) }
    withContext(Dispatchers.IO) { syncSceneHosts(hosts, sceneMode, controls, selectedColorInt) }
    if (sceneMode == ControlType.PALETTE) {
        val service = getService()
        val projectionActiveId = service?.projectionStatusFlow?.value
        // The palette is written only into the recipe whose id the projection status reports. With
        // no active id, recipes are left unchanged.
        if (projectionActiveId != null) {
            val updated = recipes.value.map {
                if (it.id == projectionActiveId) it.withPalette(selectedColorInt.value) else it
            }
            saveRecipes(prefs, recipes, homeIds, updated)
        }
    }
}
