package wled

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches /json/info + /json/eff + /json/pal over HTTP and detects 声音 reactive usermods.
 *
 * Best-effort: a failed HTTP request yields empty effect/palette lists; any other failure
 * returns null. Runs on Dispatchers.IO.
 */
object WledConfigFetcher {

    suspend fun fetchConfig(host: String): WledConfig? = withContext(Dispatchers.IO) {
        try {
            // If this request returns nothing, version falls back to "?".
            val ver = fetchText(host, "/json/info")
            val effJson = fetchText(host, "/json/eff")
            val palJson = fetchText(host, "/json/pal")
            // Malformed JSON here or in the lists below throws, and the outer catch turns the
            // whole result into null.
            val infoJson = fetchText(host, "/json/info")?.let { JSONObject(it) }
            // Without info, fxCount is 0 and audioReactive is false.
            val fxCount = infoJson?.optInt("fxcount", 0) ?: 0
            val effects = effJson?.let { JSONArray(it) }.asStringList()
            val palettes = palJson?.let { JSONArray(it) }.asStringList()
            val usermods = infoJson?.optJSONArray("u")
            val hasAudio = hasAudioReactive(usermods)
            WledConfig(
                version = ver ?: "?",
                fxCount = fxCount,
                effects = effects,
                palettes = palettes,
                audioReactive = hasAudio,
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun fetchText(host: String, path: String): String? = try {
        val url = URL("http://$host$path")
        val conn = url.openConnection() as HttpURLConnection
        // Requests run one after another, and each is bounded by 2.5 s to connect and 2.5 s per
        // read.
        conn.connectTimeout = 2500
        conn.readTimeout = 2500
        conn.requestMethod = "GET"
        conn.useCaches = false
        try {
            val code = conn.responseCode
            // Any status other than 200, including redirects, yields null.
            if (code == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() }
            } else {
                Log.w("WledConfigFetcher", "HTTP $code from $host$path")
                null
            }
        } finally {
            // The connection is disconnected even when reading the body throws.
            conn.disconnect()
        }
    } catch (e: Exception) {
        Log.w("WledConfigFetcher", "GET $path failed: ${e.message}")
        null
    }

    private fun JSONArray?.asStringList(): List<String> {
        if (this == null) return emptyList()
        val out = ArrayList<String>(length())
        for (i in 0 until length()) {
            // Entries are converted with toString, so numbers or objects turn into text; an entry
            // that throws is dropped.
            try { out.add(get(i).toString()) } catch (e: Exception) { /* skip bad entry */ }
        }
        return out
    }

    private fun hasAudioReactive(usermods: JSONArray?): Boolean {
        if (usermods == null) return false
        val length = usermods.length()
        for (i in 0 until length) {
            try {
                val entry = usermods.get(i)
                // Usermods may be listed as plain strings or as objects with a name; any other
                // type is skipped.
                val name = when (entry) {
                    is String -> entry
                    is JSONObject -> entry.optString("name", "")
                    else -> continue
                }
                // The first AudioReactive or SoundReactive match returns true, with matching on
                // substrings and ignoring case.
                if (name.contains("AudioReactive", ignoreCase = true) ||
                    name.contains("SoundReactive", ignoreCase = true)
                ) return true
            } catch (e: Exception) { /* skip bad entry */ }
        }
        return false
    }
}
