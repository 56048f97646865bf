/*
 * Loads the light list from a HaClient and publishes it into Compose state. Stored credentials or
 * the typed host and token feed the client. A connection test decides whether the lights are
 * listed, and the result fills haLights along with a localized status summary.
 */
package app.ui2

import android.content.Context

import androidx.compose.runtime.MutableState

import com.cytelor.ambient.R
import wled.HaClient
import wled.HaLight
import wled.LightUtils
import wled.WledHostAligner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadHaLights(
    context: Context,
    wledHost: MutableState<String>,
    wledToken: MutableState<String>,
    haLightsStatus: MutableState<String?>,
    haLights: MutableState<List<HaLight>>,
    haLightsLoading: MutableState<Boolean>
) {
    // Stored credentials take priority; the typed host and token are used only when
    // loadWledCredentials returns null, and the host then goes through WledHostAligner.toBaseUrl
    // first.
    val wledCredentials = LightUtils.loadWledCredentials(context)
    val credentials = if (wledCredentials == null) {
        val baseUrl = WledHostAligner.toBaseUrl(wledHost.value)
        val tokenRaw = wledToken.value
        baseUrl to tokenRaw
    } else {
        wledCredentials
    }
    val baseUrl = credentials.first
    val tokenRaw = credentials.second
    val client = HaClient(baseUrl, tokenRaw)
    // Both network calls run on Dispatchers.IO; when the test fails, the status shows the failure
    // string, loading is cleared and haLights keeps its previous value.
    val ok = withContext(Dispatchers.IO) { client.testConnection() }
    if (!ok) {
        haLightsStatus.value = context.getString(R.string.strip_ha_connect_failed)
        haLightsLoading.value = false
        return
    }

    val lights = withContext(Dispatchers.IO) { client.listLights() }
    lights.forEach { light ->
        client.cacheLight(light)
    }
    haLights.value = lights
    // Example: lights with color, color, temperature only and neither give colorCount 3,
    // colorLights 2 and tempOnly 1 as format arguments; an empty list uses the no-lights string
    // instead.
    val colorCount = lights.count { it.supportsColor || it.supportsColorTemp }
    haLightsStatus.value = when {
        lights.isEmpty() -> context.getString(R.string.strip_ha_no_lights)
        else -> {
            val colorLights = lights.count { it.supportsColor }
            val tempOnly = lights.count { !it.supportsColor && it.supportsColorTemp }
            context.getString(
                R.string.strip_ha_lights_found,
                colorCount,
                colorLights,
                tempOnly
            )
        }
    }
    haLightsLoading.value = false
}
