package wled

import android.util.Log
import com.cytelor.ambient.network.WledInfo
import companion2.CompanionSetupJob
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches /json/info + /json/cfg over HTTP and detects 声音 reactive usermods.
 *
 * Best-effort: a failed /json/cfg request leaves the outputs empty; any other failure
 * returns null. Runs on Dispatchers.IO.
 */
object WledConfigFetcher {

    /**
     * Reads /json/info and /json/cfg into a [WledInfo] (LED count, outputs, udp port, chip label...);
     * the body is case 1 of [CompanionSetupJob]. Null when /json/info gives nothing or fails to parse.
     */
    suspend fun fetchConfig(host: String): WledInfo? =
        withContext(Dispatchers.IO, CompanionSetupJob(this, host, 1)) as WledInfo?

    fun fetchText(host: String, path: String): String? = try {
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

    fun hasAudioReactive(usermods: JSONArray?): Boolean {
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
