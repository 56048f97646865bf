package app.ui2

import com.cytelor.ambient.data.PreferencesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** The trimmed hosts of the enabled WLED strips, the scene's hosts (listed by [WledHostLoader]). */
@Suppress("UNCHECKED_CAST")
suspend fun loadSceneHosts(prefs: PreferencesManager): List<String> = coroutineScope {
    (WledHostLoader(prefs, null, 0) as suspend CoroutineScope.() -> List<String>)(this)
}
