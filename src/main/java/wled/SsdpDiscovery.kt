package wled

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.util.Log
import com.cytelor.ambient.network.WledDevice
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

/**
 * SSDP discovery helpers for on-LAN WLED devices, Hue-style bridges, and Yeelight WiFi LEDs.
 *
 * Holds a [WifiManager.MulticastLock] while discovering and parses SSDP responses.
 * Best-effort: failures degrade silently.
 */
class SsdpDiscovery(private val context: Context, private val timeoutSeconds: Int = 3) {

    private var multicastLock: WifiManager.MulticastLock? = null

    @Synchronized
    fun acquireMulticastLock() {
        try {
            val wm = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return
            // With reference counting on, overlapping discoveries share one lock and each
            // acquire is matched by one release.
            multicastLock = (multicastLock ?: wm.createMulticastLock("ACME::SsdpDiscovery").apply {
                setReferenceCounted(true)
            }).apply { acquire() }
        } catch (e: Exception) {}
    }

    @Synchronized
    fun releaseMulticastLock() {
        try {
            // Only a held lock is released. The field is cleared once the lock is no longer held.
            multicastLock?.takeIf { it.isHeld }?.release()
        } catch (e: Exception) {}
        if (multicastLock?.isHeld != true) multicastLock = null
    }

    /**
     * A match in either the headers or the name is enough. Both checks ignore case.
     */
    fun isWledDevice(header: String, name: String): Boolean {
        // WLED devices carry "wled" in their SSDP headers or in their name.
        return header.lowercase(Locale.ROOT).contains("wled") ||
            name.contains("wled", ignoreCase = true)
    }

    /**
     * Parses a bridge SSDP response; returns null if the response is not from a bridge.
     */
    fun parseBridgeResponse(response: String, ip: String): HueBridgeInfo? {
        // Responses without a bridge marker are rejected before any header parsing.
        if (!response.contains("IpBridge", ignoreCase = true) &&
            !response.contains("hue-bridgeid", ignoreCase = true)
        ) return null

        // Since . does not match line breaks, the capture stops at the end of the SERVER line.
        val serverMatch = Regex("""(?i)SERVER:\s*(.+)""").find(response)
        val name = if (serverMatch != null) {
            val server = serverMatch.groupValues[1].trim()
            val versionMatch = Regex("""(?i)IpBridge/([\d.]+)""").find(server)
            if (versionMatch != null) {
                "\u667a\u80fd\u706f\u7f51\u5173 (v${versionMatch.groupValues[1]})"
            } else {
                "\u667a\u80fd\u706f\u7f51\u5173"
            }
        } else {
            "\u667a\u80fd\u706f\u7f51\u5173"
        }

        val locationMatch = Regex("""(?i)LOCATION:\s*http://[\d.]+:(\d+)""").find(response)
        // The port defaults to 80 and appears only in the log; HueBridgeInfo gets just ip and name.
        val port = locationMatch?.groupValues?.get(1)?.toIntOrNull() ?: 80

        Log.i("SsdpDiscovery", "Bridge discovered: $ip:$port ($name)")
        return HueBridgeInfo(ip, name)
    }

    /**
     * Parses a Yeelight SSDP response; returns null if the response is not from a Yeelight-compatible light.
     */
    fun parseYeelightResponse(response: String, ip: String): YeelightInfo? {
        if (!response.contains("yeelight://", ignoreCase = true) &&
            !response.contains("wifi_bulb", ignoreCase = true)
        ) return null

        // The IP inside LOCATION is ignored in favour of the ip argument. Only the port is taken,
        // defaulting to 55443.
        val locationMatch = Regex("""(?i)LOCATION:\s*yeelight://([\d.]+):(\d+)""").find(response)
        val port = locationMatch?.groupValues?.get(2)?.toIntOrNull() ?: 55443

        val nameMatch = Regex("""(?i)name:\s*(.+)""").find(response)
        val rawName = nameMatch?.groupValues?.get(1)?.trim()?.trim('"')
        // A missing or blank name, or one containing "yeelight", is replaced by the fixed label.
        val name = if (rawName == null || rawName.isBlank() || rawName.contains("yeelight", ignoreCase = true)) {
            "\u7b2c\u4e09\u65b9\u652f\u6301\u706f\u5e26"
        } else {
            rawName
        }

        val modelMatch = Regex("""(?i)model:\s*(.+)""").find(response)
        val model = if (modelMatch != null) modelMatch.groupValues[1].trim().trim('"') else "color"

        // With no support header, both capability flags come out false.
        val supportMatch = Regex("""(?i)support:\s*(.+)""").find(response)
        val support = supportMatch?.groupValues?.get(1) ?: ""

        // Either set_rgb or set_hsv is taken as proof of colour support.
        val supportsRgb = support.contains("set_rgb", ignoreCase = true) ||
            support.contains("set_hsv", ignoreCase = true)
        val supportsColorTemp = support.contains("set_ct_abx", ignoreCase = true)
        return YeelightInfo(ip, port, name, model, supportsRgb, supportsColorTemp)
    }

    /**
     * WLED devices announced over NSD (`_wled._tcp`), as the growing list of devices resolved so
     * far. The flow ends after [timeoutSeconds]; a failed start emits an empty list.
     */
    fun discover(): Flow<List<WledDevice>> = nsdFlow(WLED_SERVICE_TYPE, 1)

    /** Home Assistant instances announced over NSD (`_home-assistant._tcp`), for [timeoutSeconds]. */
    fun discoverHomeAssistant(): Flow<List<HaInstance>> = nsdFlow(HA_SERVICE_TYPE, 2)

    /** Runs one NSD browse; resolved services are kept in the map the listener's resolver fills. */
    private fun <T> nsdFlow(serviceType: String, mode: Int): Flow<List<T>> = callbackFlow {
        val nsd = context.applicationContext.getSystemService(Context.NSD_SERVICE) as NsdManager
        val found = LinkedHashMap<String, T>()
        val pending = ArrayList<NsdServiceInfo>()
        val resolving = Ref.BooleanRef()
        val listener = NsdDiscoveryListener(this@SsdpDiscovery, pending, resolving, nsd, found, this, mode)
        acquireMulticastLock()
        nsd.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener)
        launch {
            delay(timeoutSeconds * 1000L)
            close()
        }
        awaitClose {
            try { nsd.stopServiceDiscovery(listener) } catch (e: Exception) {}
            releaseMulticastLock()
        }
    }

    /** Yeelight bulbs answering an SSDP M-SEARCH on port 1982 (blocking; call off the main thread). */
    fun discoverYeelights(): List<YeelightInfo> {
        acquireMulticastLock()
        try {
            return SsdpSearch(1, this).search().filterIsInstance<YeelightInfo>()
        } finally {
            releaseMulticastLock()
        }
    }

    /**
     * Hue-compatible bridges: the SSDP answers on port 1900 first, then an HTTP scan of
     * /api/config over the local /24 for bridges that did not answer (at most 32 probes at once).
     */
    suspend fun discoverBridges(): List<HueBridgeInfo> = withContext(Dispatchers.IO) {
        acquireMulticastLock()
        val results = ArrayList<HueBridgeInfo>()
        val knownHosts = LinkedHashSet<String>()
        try {
            for (bridge in SsdpSearch(0, this@SsdpDiscovery).search().filterIsInstance<HueBridgeInfo>()) {
                if (knownHosts.add(bridge.ip)) results.add(bridge)
            }
        } finally {
            releaseMulticastLock()
        }
        val prefix = localPrefix() ?: return@withContext results
        val limiter = Semaphore(32)
        coroutineScope {
            (1..254).map { octet ->
                async { HttpBridgeScan(limiter, prefix, octet, knownHosts, results, this@SsdpDiscovery).scan() }
            }.awaitAll()
        }
        results
    }

    /** First three octets of the Wi-Fi IPv4 address, or null without one. */
    private fun localPrefix(): String? = try {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val ip = wm?.connectionInfo?.ipAddress ?: 0
        if (ip == 0) null else "${ip and 0xFF}.${ip shr 8 and 0xFF}.${ip shr 16 and 0xFF}"
    } catch (e: Exception) {
        null
    }

    companion object {
        const val WLED_SERVICE_TYPE = "_wled._tcp"
        const val HA_SERVICE_TYPE = "_home-assistant._tcp"
    }
}
