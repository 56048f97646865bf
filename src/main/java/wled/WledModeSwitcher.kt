/*
 * Posts a JSON state object to a device's /json/state endpoint over plain HTTP and reports success
 * as a Boolean; the suspend wrappers run blocking work on the IO dispatcher through
 * ApplyPresetAction.
 */
package wled

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class WledModeSwitcher {
    fun switchState(host: String, json: JSONObject): Boolean {
        val cleanHost = host.trim().removePrefix("http://").removePrefix("https://").trimEnd('/').trimEnd(':')
        if (cleanHost.isEmpty()) return false
        return try {
            val conn = URL("http://$cleanHost/json/state").openConnection() as HttpURLConnection
            // Two-second timeouts bound how long the calling thread blocks.
            conn.connectTimeout = 2000
            conn.readTimeout = 2000
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.useCaches = false
            try {
                conn.outputStream.use { it.write(json.toString().toByteArray()) }
                // Reading responseCode waits for the status; only 2xx counts as success.
                val code = conn.responseCode
                if (code in 200..299) {
                    Log.i("WledModeSwitcher", "State switched on $cleanHost: $json")
                    true
                } else {
                    Log.w("WledModeSwitcher", "HTTP $code from $cleanHost")
                    false
                }
            } finally {
                // Disconnects on both status paths; exceptions from connecting, writing or reading
                // reach the outer catch and yield false.
                conn.disconnect()
            }
        } catch (e: Exception) {
            Log.w("WledModeSwitcher", "Switch failed: ${e.message}")
            false
        }
    }

    /**
     * Starts the audio-reactive effect (ApplyPresetAction variant 1) on the IO dispatcher,
     * because switchState blocks.
     */
    suspend fun switchStateAsync(host: String) = withContext(Dispatchers.IO) {
        ApplyPresetAction(this@WledModeSwitcher, host, null, 1).invokeSuspend(Unit) as Boolean
    }

    /** Blanks segment 0 (ApplyPresetAction variant 0) on the IO dispatcher. */
    suspend fun applyPresetAsync(host: String) = withContext(Dispatchers.IO) {
        ApplyPresetAction(this@WledModeSwitcher, host, null, 0).invokeSuspend(Unit) as Boolean
    }
}
