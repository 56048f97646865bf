package app.ui2

import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PreferencesManager
import companion2.CompanionSetupJob
import wled.LightUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** The trimmed hosts of the enabled WLED strips, the scene's hosts (listed by [WledHostLoader]). */
@Suppress("UNCHECKED_CAST")
suspend fun loadSceneHosts(prefs: PreferencesManager): List<String> = coroutineScope {
    (WledHostLoader(prefs, null, 0) as suspend CoroutineScope.() -> List<String>)(this)
}

/** Posts [recipe]'s WLED state to each of the scene's [hosts] (the body is case 5 of [CompanionSetupJob]). */
fun applyRecipeToStrips(hosts: List<String>, recipe: LightRecipe) {
    CompanionSetupJob(hosts, recipe, 5).invokeSuspend()
}

/** With no recipe to show, each of the scene's [hosts] goes back to its own state: on, realtime off. */
fun restoreStrips(hosts: List<String>) {
    hosts.forEach { host -> LightUtils.controlLight(host, "live") { it.put("live", false) } }
}
