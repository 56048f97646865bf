package wled

import android.content.Context
import android.net.wifi.WifiManager
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Resolves a WLED device name to its IP address.
 *
 * Primary: device discovery, matched by name (5 s timeout).
 * Fallback: HTTP GET to /json/info on each host in the local /24 subnet,
 *           comparing the device name returned by WLED.
 */
class WledDeviceResolver(private val context: Context) {

    private val discovery = SsdpDiscovery(context, timeoutSeconds = 2)

    /** First three octets of the Wi-Fi IPv4 address, i.e. the local /24 prefix. */
    private fun getLocalIp(): String? {
        try {
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                ?: return null
            val ipInt = wm.connectionInfo?.ipAddress ?: return null
            // A zero address means no IPv4 address is assigned on Wi-Fi.
            if (ipInt == 0) return null
            return "${ipInt and 0xFF}.${ipInt shr 8 and 0xFF}.${ipInt shr 16 and 0xFF}"
        } catch (_: Exception) { }
        return null
    }

    /**
     * Query http://host/json/info and return (device_name, mac_address).
     * Returns null on any error.
     */
    private fun fetchDeviceInfo(host: String): Pair<String, String>? {
        return try {
            val url = URL("http://$host/json/info")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            // Timeouts stay short because up to 254 hosts are probed; a silent host costs at most
            // about 280 ms to connect plus 280 ms to read.
            conn.connectTimeout = 280
            conn.readTimeout = 280
            conn.useCaches = false
            if (conn.responseCode !in 200..299) {
                conn.disconnect()
                return null
            }
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()
            val json = JSONObject(body)
            val name = json.optString("name", "")
            val mac = json.optString("mac", "")
            // Either a name or a MAC alone is enough; a reply with neither counts as no device.
            if (name.isBlank() && mac.isBlank()) null else name to mac
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Probe a single IP: call /json/info, return (ip, mac) if it's a WLED device.
     * Returns null if not a WLED device or on any error.
     */
    private fun probe(prefix: String, host: Int): Pair<String, String>? {
        val ip = "$prefix.$host"
        val info = fetchDeviceInfo(ip) ?: return null
        // A non-blank MAC is required here, so a host that reports only a name is skipped.
        if (info.second.isBlank()) return null
        return ip to info.second
    }

    /**
     * Probes every host of the given /24 prefix in batches of 32 and returns
     * the probe result of the only WLED device that answers, or null when none
     * or more than one answers.
     */
    suspend fun findSingleDevice(prefix: String): Pair<String, String>? {
        var found: Pair<String, String>? = null
        // A null result means a second device answered, and the remaining batches are not probed.
        // Unit means the scan finished, with found set or still null.
        val unique = coroutineScope<Unit?> {
            // Hosts 1..254 skip .0 and .255, giving eight batches with 30 hosts in the last.
            for (batch in (1..254).chunked(32)) {
                val results = batch.map { host ->
                    async { probe(prefix, host) }
                }.awaitAll().filterNotNull()
                for (result in results) {
                    if (found != null) return@coroutineScope null
                    found = result
                }
                if (results.size > 1) return@coroutineScope null
            }
            Unit
        }
        return if (unique == null) null else found
    }

    /**
     * The only WLED device answering on the local /24, as (host, device name), or null when none
     * or more than one answers.
     */
    suspend fun resolveAnyDeviceOnLan(): Pair<String, String>? {
        val prefix = getLocalIp() ?: return null
        val ip = findSingleDevice(prefix)?.first ?: return null
        return ip to (fetchDeviceInfo(ip)?.first ?: "")
    }

    /**
     * Resolve a WLED device name to its IPv4 address string, or null if not found.
     */
    suspend fun resolveHost(name: String): String? {
        if (name.isBlank()) return null

        // Try mDNS first
        val mdnsIp = try {
            withTimeoutOrNull(5000L) {
                // first waits until an emitted list contains the name. The timeout turns a
                // never-seen name into null, and other errors are logged as a miss.
                discovery.discover()
                    .first { devices -> devices.any { it.name == name } }
                    .firstOrNull { it.name == name }
                    ?.host
            }
        } catch (e: Exception) {
            android.util.Log.w("WledDeviceResolver", "mDNS resolve failed for $name: ${e.message}")
            null
        }

        if (mdnsIp != null) {
            android.util.Log.i("WledDeviceResolver", "Resolved $name via mDNS → $mdnsIp")
            return mdnsIp
        }

        // Fallback: scan the local subnet
        android.util.Log.i("WledDeviceResolver", "mDNS miss for $name, trying subnet HTTP scan")
        // Runs on IO because fetchDeviceInfo blocks on HTTP.
        return withContext(Dispatchers.IO) {
            val prefix = getLocalIp() ?: return@withContext null
            coroutineScope {
                for (batch in (1..254).chunked(32)) {
                    val found = batch.map { host ->
                        async {
                            val ip = "$prefix.$host"
                            if (fetchDeviceInfo(ip)?.first == name) ip else null
                        }
                    }.awaitAll().filterNotNull()
                    // The scan stops at the first batch with a match. awaitAll keeps batch order,
                    // so the lowest matching host wins.
                    if (found.isNotEmpty()) {
                        Log.i("WledDeviceResolver", "Resolved $name via subnet scan → ${found.first()}")
                        return@coroutineScope found.first()
                    }
                }
                null
            }
        }
    }
}
