/*
 * Probes one LAN address, built from prefix and octet, for a bridge's /api/config endpoint, with
 * the shared semaphore capping how many probes run at once. A reply whose body holds both a
 * "bridgeid" and an "apiversion" key counts as a bridge, and its name picks the display label.
 * knownHosts and results are shared with other scans, so writes to them happen under a lock on
 * knownHosts.
 */
package wled

import android.util.Log
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

internal class HttpBridgeScan(
    private val limiter: Semaphore,
    private val prefix: String,
    private val octet: Int,
    private val knownHosts: LinkedHashSet<String>,
    private val results: ArrayList<HueBridgeInfo>,
    private val finderRef: SsdpDiscovery,
) {
    suspend fun scan() {
        limiter.withPermit {
            val host = "$prefix.$octet"
            // This check runs without the lock, so it only saves a request for hosts already in
            // the set; the locked recheck below still decides.
            if (knownHosts.contains(host)) return@withPermit
            var conn: HttpURLConnection? = null
            try {
                conn = URL("http://$host/api/config").openConnection() as HttpURLConnection
                // 500 ms for connect and for read keeps an address that never answers from holding
                // a permit long.
                conn.connectTimeout = 500
                conn.readTimeout = 500
                conn.requestMethod = "GET"
                conn.instanceFollowRedirects = false
                val json = conn.inputStream.use { it.bufferedReader().readText() }
                // Cheap substring test first, so JSONObject is only built for likely bridges; a
                // parse failure falls into the catch and the host is skipped.
                if (json.contains("\"bridgeid\"") && json.contains("\"apiversion\"")) {
                    val name = JSONObject(json).optString("name", "智能灯网关")
                    val display = if (name.contains("diyHue", ignoreCase = true)) {
                        "第三方智能灯网关 ($host)"
                    } else {
                        "智能灯网关 ($host)"
                    }
                    synchronized(knownHosts) {
                        // Recheck under the lock because two probes can pass the unlocked check
                        // for the same host; this keeps the host from being added twice.
                        if (!knownHosts.contains(host)) {
                            knownHosts.add(host)
                            results.add(HueBridgeInfo(host, display))
                            Log.i("SsdpDiscovery", "HTTP scan found bridge: $host ($name)")
                        }
                    }
                }
            } catch (e: Exception) {
                // hosts that fail or do not answer are skipped
            } finally {
                conn?.disconnect()
            }
        }
    }
}
