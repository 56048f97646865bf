/*
 * Carries out one of several strip-related actions chosen by caseIndex: it releases a scene
 * controller, switches a WLED host out of live mode, pushes a light recipe's state to every
 * enabled WLED strip, computes and stores a classifier, reads a strip's power and brightness,
 * resets a boolean UI state, or calls controlLight for a list of hosts. target is cast to a
 * different type in each case, so the caller must pass the type that matches caseIndex or the cast
 * throws. Network cases run blocking HTTP calls on the calling thread.
 */
package wled

import androidx.compose.runtime.MutableState
import app.camera.ValueMapper
import app.assist.ValueCalculator
import app.textselect.TextClassificationHelper
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.LightRecipe
import app.ui2.rainbowColors
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** caseIndex に応じてストリップ関連の処理を実行するクラス。 */
internal class StripCommandTask(
    private val caseIndex: Int,
    private val target: Any?,
) {
    /**
     * The result depends on the case: 1 gives the HTTP status code, 3 gives the new classifier, 4
     * gives a Pair of on flag and brightness, and the other cases give Unit.
     */
    operator fun invoke(): Any? = when (caseIndex) {
        0 -> { SceneController.release(this.target as SceneController); Unit }
        1 -> {
            // target is used as a bare host, optionally with a port, because the scheme and path
            // are added here.
            val url = URL("http://${this.target as String}/json/state")
            val conn = url.openConnection() as HttpURLConnection
            conn.apply {
                connectTimeout = 3000
                readTimeout = 3000
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                doOutput = true
                useCaches = false
            }
            try {
                // Reading responseCode after writing the body completes the exchange. The finally
                // block disconnects even when the write throws, and that exception still reaches
                // the caller.
                conn.outputStream.use { it.write("{\"live\":false}".toByteArray(Charsets.UTF_8)) }
                conn.responseCode
            } finally {
                conn.disconnect()
            }
        }
        2 -> {
            val app = SYMIApp.instance
            // Strips that are disabled, not WLED, or have a blank host are skipped; if none
            // remain, nothing is sent.
            val strips = app.preferences.loadStrips().filter { it.enabled && it.deviceType == DeviceType.WLED && !it.wledHost.isBlank() }
            val d = this.target as LightRecipe
            for (strip in strips) {
                LightUtils.applyState(strip.wledHost, d.stateJson)
            }
        }
        3 -> {
            val d = this.target as TextClassificationHelper
            d.classifier = ValueCalculator.calculate(d.context, d.provider)
            d.classifier
        }
        4 -> {
            val rl = WledClient.stateCache
            val d = this.target as LedStrip
            // A blank host gives (null, null) without any network call. Otherwise each reader
            // sends its own GET, so one call makes two requests and the two values may reflect
            // different moments.
            val on = if (d.wledHost.isBlank()) null else readOnFlag(d.wledHost)
            val b = if (d.wledHost.isBlank()) null else readBrightness(d.wledHost)
            Pair(on, b)
        }
        5 -> {
            val d = this.target as MutableState<Boolean>
            val list = rainbowColors
            d.value = false
            Unit
        }
        else -> { for (ip in this.target as List<String>) { LightUtils.controlLight(ip, "live") { ValueMapper(6)(it) } } }
    }

    /**
     * Returns null for a non-2xx status or for any exception, such as a timeout or malformed JSON.
     * A body without "on" yields false.
     */
    private fun readOnFlag(host: String): Boolean? {
        return try {
            val conn = URL("http://$host/json/state").openConnection() as HttpURLConnection
            conn.apply {
                requestMethod = "GET"
                connectTimeout = 1200
                readTimeout = 1200
                useCaches = false
            }
            val code = conn.responseCode
            if (code < 200 || code >= 300) {
                conn.disconnect()
                return null
            }
            val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            conn.disconnect()
            JSONObject(body).optBoolean("on", false)
        } catch (e: Exception) { null }
    }

    private fun readBrightness(host: String): Int? {
        return try {
            val conn = URL("http://$host/json/state").openConnection() as HttpURLConnection
            conn.apply {
                requestMethod = "GET"
                connectTimeout = 1200
                readTimeout = 1200
                useCaches = false
            }
            val code = conn.responseCode
            if (code < 200 || code >= 300) {
                conn.disconnect()
                return null
            }
            val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            conn.disconnect()
            val obj = JSONObject(body)
            // A missing "bri" defaults to 128, and the value is clamped to 1..255, so 0 reads as 1
            // and 300 as 255.
            obj.optInt("bri", 128).coerceIn(1, 255)
        } catch (e: Exception) { null }
    }
}
