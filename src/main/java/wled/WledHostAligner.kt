package wled

import android.util.Log
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.net.HttpURLConnection
import java.net.URL

/**
 * When a module's address changes or a strip row has a stale host, rewrite
 * wledHost across all strips of the same module.
 */
object WledHostAligner {

    /** The shared HTTP client for Home Assistant calls. */
    @JvmStatic
    fun getStore(): OkHttpClient = WledShared.instance

    fun httpClient(): OkHttpClient = getStore()

    /** Apply a new module address to matching strip rows (pure, no I/O). */
    fun alignStrips(
        strips: List<LedStrip>,
        newHost: String,
        deviceName: String,
        previousHost: String,
    ): List<LedStrip> {
        val target = cleanHost(newHost)
        val previous = cleanHost(previousHost)
        val name = deviceName.trim()

        if (!isValidHost(target)) return strips

        return strips.map { strip ->
            if (strip.deviceType != DeviceType.WLED) return@map strip

            val stripHost = cleanHost(strip.wledHost)
            val stripName = strip.wledDeviceName.trim()
            // Both names must be non-empty. The module name is tried against the stored device
            // name, then against the strip's own label.
            val nameMatch = (name.isNotEmpty() && stripName.isNotEmpty() && LightUtils.matchesWledHost(stripName, name)) ||
                (name.isNotEmpty() && strip.name.isNotEmpty() && LightUtils.matchesWledHost(strip.name, name))
            // A blank previous host never matches, so rows with no host are not swept in. Rows
            // already on the target still match, so they can get their name filled.
            val hostMatch = (previous.isNotEmpty() && stripHost == previous) || stripHost == target

            if (!nameMatch && !hostMatch) return@map strip

            var updated = strip
            if (cleanHost(updated.wledHost) != target) {
                updated = updated.copy(wledHost = target)
            }
            // A stored device name is never overwritten, only filled when blank.
            if (updated.wledDeviceName.isBlank() && name.isNotEmpty()) {
                updated = updated.copy(wledDeviceName = name)
            }
            updated
        }
    }

    /** A host is usable when it is non-empty and not the unspecified address. */
    fun isValidHost(host: String): Boolean {
        val cleaned = cleanHost(host)
        return cleaned.isNotEmpty() && cleaned != "0.0.0.0"
    }

    /** Ensures an http(s) scheme and drops trailing slashes. */
    fun toBaseUrl(input: String): String {
        var url = input.trim()
        if (url.isEmpty()) return ""
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://$url"
        }
        return url.trimEnd('/')
    }

    /**
     * Group strips by module (same host or matching device name) and check each module:
     * every strip's host must answer and report the stored device name.
     *
     * When a module does not check out, the module is looked up by name through the
     * resolver, falling back to resolveAnyDeviceOnLan, and its strips are re-pointed
     * at the host found. Returns the patched strips and the number of changed rows.
     */
    suspend fun matchModules(
        strips: List<LedStrip>,
        resolver: WledDeviceResolver,
    ): Pair<List<LedStrip>, Int> {
        val result = strips.toMutableList()
        // Keyed by row id, so rows sharing an id are handled once.
        val processed = mutableSetOf<Long>()
        /** Rows fixed (device name filled in or host changed). */
        var patched = 0

        // Reads the live result list, so it sees rows re-pointed by earlier modules. With an empty
        // name, only an exact host match joins the group.
        fun groupIndices(host: String, name: String): List<Int> =
            result.indices.filter { j ->
                val wling = result[j]
                if (wling.deviceType != DeviceType.WLED) return@filter false
                if (cleanHost(wling.wledHost) == host) return@filter true
                if (name.isEmpty()) return@filter false
                val jName = wling.wledDeviceName.trim()
                if (jName.isNotEmpty() && LightUtils.matchesWledHost(jName, name)) return@filter true
                val jLabel = wling.name.trim()
                jLabel.isNotEmpty() && LightUtils.matchesWledHost(jLabel, name)
            }

        for (i in result.indices) {
            val seed = result[i]
            if (seed.deviceType != DeviceType.WLED) continue
            if (seed.id in processed) continue

            val rawHost = cleanHost(seed.wledHost)
            if (!isValidHost(rawHost)) continue

            // Falls back to the strip label when no device name is stored.
            val capturedName = seed.wledDeviceName.trim().ifBlank { seed.name.trim() }
            val indices = groupIndices(rawHost, capturedName)

            // Check that every strip of the module points at a reachable device with the expected name.
            val moduleHosts = LinkedHashSet<String>()
            var confirmedHost: String? = null
            var needRematch = false
            for (idx in indices) {
                val ip = cleanHost(result[idx].wledHost)
                moduleHosts.add(ip)
                if (isValidHost(ip) && probeHost(ip)) {
                    // A reachable host that gives no name is neither confirmed nor flagged for
                    // rematch.
                    val actualName = WledClient.fetchName(ip) ?: continue
                    val storedName = result[idx].wledDeviceName.trim()
                    // The first successful fetch fills a blank name and counts as a patched row.
                    if (storedName.isEmpty()) {
                        result[idx] = result[idx].copy(wledDeviceName = actualName)
                        patched++
                        confirmedHost = ip
                        continue
                    }
                    if (LightUtils.matchesWledHost(actualName, storedName)) {
                        confirmedHost = ip
                        continue
                    }
                }
                needRematch = true
            }
            // Strips disagreeing on the host force a rematch even when each one answered.
            if (moduleHosts.size > 1) needRematch = true

            if (!needRematch) {
                for (idx in indices) processed.add(result[idx].id)
                continue
            }

            // Takes the last host that answered with the right name, without any LAN lookup.
            val resolvedHost: String? = if (moduleHosts.size > 1 && confirmedHost != null) {
                // Strips disagree on the host, but one of them answered correctly.
                confirmedHost
            } else {
                // Lookup order is by name, then any device on the LAN, then the confirmed host.
                val foundHost = if (capturedName.isNotEmpty()) {
                    resolver.resolveHost(capturedName)
                } else null

                foundHost ?: run {
                    val anyDevice = withContext(Dispatchers.IO) {
                        resolver.resolveAnyDeviceOnLan()
                    }
                    if (anyDevice != null) {
                        for (idx in indices) {
                            if (result[idx].wledDeviceName.isBlank()) {
                                // Names filled here are not counted in patched. Only host changes
                                // are counted below.
                                result[idx] = result[idx].copy(wledDeviceName = anyDevice.second)
                            }
                        }
                        anyDevice.first
                    } else {
                        confirmedHost
                    }
                }
            }

            // With nothing found, the group is marked done and left as is.
            if (resolvedHost == null) {
                for (idx in indices) processed.add(result[idx].id)
                continue
            }

            val targetHost = cleanHost(resolvedHost)
            // Snapshot of every row, because alignStrips can also move rows outside this group.
            val beforeHosts = result.map { cleanHost(it.wledHost) }
            val groupResult = alignStrips(result, targetHost, capturedName, rawHost).toMutableList()

            // Forces every grouped row onto the target, including rows that alignStrips's name and
            // host rules skipped.
            for (idx in indices) {
                if (cleanHost(groupResult[idx].wledHost) != targetHost) {
                    groupResult[idx] = groupResult[idx].copy(wledHost = targetHost)
                }
                if (groupResult[idx].wledDeviceName.isBlank() && capturedName.isNotEmpty()) {
                    groupResult[idx] = groupResult[idx].copy(wledDeviceName = capturedName)
                }
                processed.add(groupResult[idx].id)
            }

            // Counts host changes across the whole list. Name fills are not counted.
            val actuallyChanged = beforeHosts.indices.count { j ->
                beforeHosts[j] != cleanHost(groupResult[j].wledHost)
            }
            if (actuallyChanged > 0) {
                val label = if (capturedName.isEmpty()) rawHost else capturedName
                Log.i(
                    "WledHostAlign",
                    "rematch module $label: → $targetHost strips=${indices.size} changed=$actuallyChanged",
                )
                patched += actuallyChanged
            }

            for (j in groupResult.indices) {
                result[j] = groupResult[j]
            }
        }

        return result to patched
    }

    /** Strips scheme and trailing slashes from a host string. */
    fun cleanHost(host: String): String =
        host.trim().removePrefix("http://").removePrefix("https://").trimEnd('/').trim()

    /** Quick reachability check against the device's info endpoint. */
    private fun probeHost(host: String): Boolean =
        try {
            val conn = URL("http://$host/json/info").openConnection() as HttpURLConnection
            // Both timeouts are 800 ms, so each dead host costs up to about 1.6 s. Any exception
            // or non-2xx code means unreachable.
            conn.connectTimeout = 800
            conn.readTimeout = 800
            conn.useCaches = false
            val code = conn.responseCode
            val ok = code in 200..299
            conn.disconnect()
            ok
        } catch (e: Exception) {
            false
        }
}
