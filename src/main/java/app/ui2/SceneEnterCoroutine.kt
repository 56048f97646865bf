/*
 * Runs when the scene page opens: it refreshes the companion chip state in the background, marks
 * the scene page open and waits briefly for a running service. It then picks one recipe and pushes
 * it to the service, or to preferences when there is no service, and to the strip hosts loaded
 * from preferences. Strip loading and writing run on Dispatchers.IO.
 */
package app.ui2

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.LightRecipeCatalog
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.WledEffectCatalog
import com.cytelor.ambient.service.ScreenCaptureService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sahne ekranına girişte çalışır. Servisi 100 ms arayla en fazla 30 kez bekler, sonra servisteki aktif,
 * son kullanılan veya sıralamadaki ilk recipe'i uygular. Hiç recipe yoksa uyarı loglayıp
 * kayıtlı listeyle devam eder.
 */
internal suspend fun sceneEnter(
    serviceProvider: () -> ScreenCaptureService?,
    preferences: PreferencesManager,
    scope: CoroutineScope,
    context: Context,
    companionConnectionState: MutableState<CompanionChipConnectionState?>,
    recipes: MutableState<List<LightRecipe>>,
    favoriteIds: MutableState<List<String>>,
    paletteIdState: MutableState<Int>,
) {
    // Arka planda tazele; UI'ı bloklamasın.
    scope.launch { refreshCompanionState(preferences, context, companionConnectionState) }
    Log.i("LightRecipes", "scene enter: begin")
    ScreenCaptureService.scenePageOpen = true

    // Servis henüz yoksa 100 ms arayla en fazla 30 kez bekle.
    var livingService = serviceProvider()
    // Counts the polls after the first lookup; 30 polls of 100 ms cap the wait near 3 s, and the
    // count is logged below.
    var waitCount = 0
    while (livingService == null && waitCount < 30) {
        delay(100L)
        livingService = serviceProvider()
        waitCount++
    }
    livingService?.setActivePage("scene_page")

    Log.i(
        "LightRecipes",
        "scene enter: svc=${livingService != null} wait=$waitCount " +
            "active=${livingService?.recipeController?.activeRecipeId?.value} last=${preferences.loadLastRecipeId()}",
    )

    // Fallback order: the service's active id, then the last saved id, each matched against the
    // current list (an id missing from the list falls through), then the first ordered entry, then
    // the plain first entry; an empty list yields null.
    val recipeToApply =
        livingService?.recipeController?.activeRecipeId?.value?.let { id -> recipes.value.firstOrNull { it.id == id } }
            ?: preferences.loadLastRecipeId()?.let { id -> recipes.value.firstOrNull { it.id == id } }
            ?: LightRecipeCatalog
                .resolveOrdered(recipes.value, favoriteIds.value)
                .firstOrNull()
            ?: recipes.value.firstOrNull()

    recipeToApply?.let { recipe ->
        paletteIdState.value = WledEffectCatalog.palIdOf(recipe.stateJson)
        // Without a service the recipe id is only saved as the last session recipe.
        if (livingService != null) {
            livingService.applyRecipe(recipe)
        } else {
            preferences.saveLastSessionRecipe(recipe.id)
        }
        // Both branches reach the strips here, and the return keeps the restore path below from
        // also running.
        val strips = withContext(Dispatchers.IO) { loadSceneHosts(preferences) }
        withContext(Dispatchers.IO) { applyRecipeToStrips(strips, recipe) }
        return
    }

    Log.w("LightRecipes", "scene enter: no recipe to apply")
    val strips = withContext(Dispatchers.IO) { loadSceneHosts(preferences) }
    withContext(Dispatchers.IO) { restoreStrips(strips) }
}
