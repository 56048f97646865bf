/*
 * Pairs the app with a Hue bridge. It POSTs a devicetype registration to the bridge's /api
 * endpoint at the selected IP and takes the username from the first element of the JSON array in
 * the reply. Its only output goes into the Compose state holders passed in. The pairing flag is
 * cleared first. Then either the username, a success message and the list of color lights not yet
 * bound are published, or a failure message is set.
 */
package app.ui2

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cytelor.ambient.R
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import wled.HueLight
import wled.LightUtils.listHueColorLights
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL

suspend fun pairHueBridge(
    appContext: Context,
    strip: LedStrip?,
    selectedBridgeIp: MutableState<String>,
    pairingBridge: MutableState<Boolean>,
    bridgeUsername: MutableState<String?>,
    statusMessage: MutableState<String?>,
    allStrips: State<List<LedStrip>>,
    unmatchedHueLights: MutableState<List<HueLight>>
) {
    val bridgeIp = selectedBridgeIp.value
    val pairUrl = "http://$bridgeIp/api"
    var newUsername: String? = null
    var client: HttpURLConnection? = null
    try {
        client = URL(pairUrl).openConnection() as HttpURLConnection
        client.requestMethod = "POST"
        client.setRequestProperty("Content-Type", "application/json")
        // Connect and read each give up after 3000 ms, so an unreachable bridge ends in the catch
        // block and the failure message instead of waiting on.
        client.connectTimeout = 3000
        client.readTimeout = 3000
        client.doOutput = true
        client.outputStream.use {
            it.write("""{"devicetype":"sample_app#android"}""".toByteArray())
        }
        // Any status other than 200 skips parsing and leaves newUsername null, which leads to the
        // failure message.
        if (client.responseCode == HttpURLConnection.HTTP_OK) {
            val resp = client.inputStream.bufferedReader().use { it.readText() }
            val json = JSONArray(resp)
            // Only the first element is inspected, and an empty array also leaves newUsername
            // null.
            if (json.length() > 0) {
                val obj = json.getJSONObject(0)
                if (obj.has("success")) {
                    val username = obj.getJSONObject("success").getString("username")
                    Log.i(
                        "HuePairing",
                        "Bridge pairing success: $bridgeIp, username length=${username.length}"
                    )
                    newUsername = username
                } else {
                    // Both lookups are optional, so a reply with neither a success nor a described
                    // error logs a null description.
                    val error = obj.optJSONObject("error")?.optString("description")
                    Log.w("HuePairing", "Bridge pairing failed: $error")
                }
            }
        }
    } catch (e: Exception) {
        // Any exception, including a reply that is not a JSON array, lands here and ends on the
        // failure path.
        Log.w("HuePairing", "Bridge pairing error: ${e.message}")
        newUsername = null
    } finally {
        // Runs on success, failure and exception alike, so the connection is released on every
        // path.
        client?.disconnect()
    }
    // Cleared whatever the outcome, before any result state is written.
    pairingBridge.value = false
    if (newUsername != null) {
        bridgeUsername.value = newUsername
        statusMessage.value = appContext.getString(R.string.strip_gateway_pair_ok)
        val lights = listHueColorLights(selectedBridgeIp.value, newUsername)
        // A new strip (null) maps to -1L, which matches no saved strip, so every HUE strip's light
        // counts as taken. When editing strip 5 bound to light "3", strip 5 is left out of the
        // filter and light "3" stays on offer.
        val currentId = strip?.id ?: -1L
        // Hue lights already bound to other strips are not offered again
        val existingIds = allStrips.value
            .filter { it.id != currentId && it.deviceType == DeviceType.HUE }
            .map { it.hueLightId }
            .filterNot { it.isBlank() }
            .toSet()
        // Blank ids were dropped above, so strips without a bound light hide nothing. For example,
        // lights 1, 2 and 3 with {"2"} taken leaves 1 and 3.
        unmatchedHueLights.value = lights.filterNot { it.lightId in existingIds }
    } else {
        statusMessage.value = appContext.getString(R.string.strip_gateway_pair_fail)
    }
}
