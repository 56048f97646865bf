/*
 * Loads the saved scene hosts and pushes the current scene setting to them, both on the IO
 * dispatcher and strictly in that order, since the sync needs the loaded list. In palette mode it
 * then writes the chosen palette into the recipe whose id the capture service reports as
 * projecting, and saves the whole list. SceneLoadCoroutine packages that call as a two-argument
 * function that starts it directly on the caller's continuation.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

suspend fun loadScene(
    sceneMode: ControlType,
    getService: () -> ScreenCaptureService?,
    prefs: PreferencesManager,
    controls: PreferencesManager.SceneControls,
    selectedColorInt: MutableState<Int>,
    recipes: MutableState<List<LightRecipe>>,
    homeIds: MutableState<List<String>>
) {
    val hosts = withContext(Dispatchers.IO) { loadSceneHosts(prefs) }
    withContext(Dispatchers.IO) { syncSceneHosts(hosts, sceneMode, controls, selectedColorInt) }
    if (sceneMode == ControlType.PALETTE) {
        val service = getService()
        val projectionActiveId = service?.projectionStatusFlow?.value
        // A missing service or a null status means no projection is active, so recipes are left
        // unchanged and nothing is saved.
        if (projectionActiveId != null) {
            // Order is kept and only the recipe with the matching id is replaced; if none matches,
            // the same contents are still saved.
            val updated = recipes.value.map {
                if (it.id == projectionActiveId) it.withPalette(selectedColorInt.value) else it
            }
            saveRecipes(prefs, recipes, homeIds, updated)
        }
    }
}

/**
 * [loadScene] as a coroutine block that a launch runs (StripLambda2's kind 0: a palette picked for the scene),
 * in the compiled form the callers' R8 build built it in; the completion it was built with is not kept.
 */
class SceneLoadCoroutine(
    private val sceneMode: ControlType,
    private val getService: () -> ScreenCaptureService?,
    private val prefs: PreferencesManager,
    private val controls: PreferencesManager.SceneControls,
    private val selectedColorInt: MutableState<Int>,
    private val recipes: MutableState<List<LightRecipe>>,
    private val homeIds: MutableState<List<String>>,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : (Any?, Any?) -> Any? {
    /**
     * The scope argument is ignored. The block runs on the current thread until its first
     * suspension and returns the COROUTINE_SUSPENDED marker if it suspends, or Unit if it
     * finishes.
     */
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        // A fresh block is built on each call, capturing the values passed to the constructor.
        val block: suspend () -> Unit = { loadScene(sceneMode, getService, prefs, controls, selectedColorInt, recipes, homeIds) }
        @Suppress("UNCHECKED_CAST")
        return block.startCoroutineUninterceptedOrReturn(continuation as kotlin.coroutines.Continuation<Unit>)
    }
}
