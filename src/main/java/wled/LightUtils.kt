/*
 * Collects blocking network and color helpers for light devices. It builds a de-duplicated set of
 * strip keys, lists color lights from a bridge over HTTP, probes hosts' /json/info to learn
 * whether they report one of this phone's own IPv4 addresses, does CIE xy segment geometry, and
 * streams pixel frames over UDP. applyState, controlLight and controlSegment each build a
 * JSONObject and pass it to postJsonState, so host cleanup and the deadline bump happen in one
 * place. allOnLocalNetwork and anyRemoteHost call selfIPv4 once and then probeHost for each host,
 * waiting up to 900 ms per timeout. The only mutable field here is token.
 */
package wled

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import color.ColorGamut
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.license.EncryptedPrefsFactory
import com.cytelor.ambient.service.ScreenCaptureService
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.URL
import java.util.Collections
import java.util.Locale
import kotlin.math.min
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared helpers for WLED, Hue and Home Assistant devices.
 */
object LightUtils {

        /* ── HA token persistence ── */
        private const val HA_PREFS_FILE = "symi_ha_conn"
        /**
         * Volatile makes a write from any thread visible to later readers without locking. It
         * starts empty, and loadWledCredentials treats empty as missing.
         */
        @Volatile
        var token: String = ""

        /* ── Color gamuts (CIE xy: red, green, blue corners) ── */
        val GAMUT_A = ColorGamut(XYPoint(0.704f, 0.296f), XYPoint(0.2151f, 0.7106f), XYPoint(0.138f, 0.08f))
        val GAMUT_B = ColorGamut(XYPoint(0.675f, 0.322f), XYPoint(0.4091f, 0.518f), XYPoint(0.167f, 0.04f))
        val GAMUT_C = ColorGamut(XYPoint(0.692f, 0.308f), XYPoint(0.17f, 0.7f), XYPoint(0.153f, 0.048f))
        /**
         * These corners span every xy point with x ≥ 0, y ≥ 0 and x + y ≤ 1, so clamping against
         * this gamut leaves any such point unchanged.
         */
        val GAMUT_FULL = ColorGamut(XYPoint(1.0f, 0.0f), XYPoint(0.0f, 1.0f), XYPoint(0.0f, 0.0f))

        /** The realtime owner's checks (selfIPv4, probeHost, allOnLocalNetwork, anyRemoteHost) live in this object. */
        val realtimeOwner: LightUtils get() = this


        /**
         * Returns null below API 24 and whenever reflection or the create call throws, so every
         * caller must handle a null store. The file name is always HA_PREFS_FILE.
         */
        fun openEncryptedPrefs(context: android.content.Context): android.content.SharedPreferences? {
            if (Build.VERSION.SDK_INT < 24) return null
            return try {
                // Resolved by reflection so a missing factory only disables persistence.
                val factory = EncryptedPrefsFactory::class.java.getField("INSTANCE").get(null)
                EncryptedPrefsFactory::class.java
                    .getMethod("create", Context::class.java, String::class.java)
                    .invoke(factory, context, HA_PREFS_FILE) as SharedPreferences
            } catch (e: Exception) {
                android.util.Log.e("HaTokenStore", "EncryptedPrefsFactory unavailable, token will not persist", e)
                null
            }
        }

        /** Builds the set of unique device keys for the given strips. */
        @JvmStatic
        fun buildDeviceKeys(devices: List<LedStrip>): Set<String> {
            // Hosts are trimmed and lowercased before keying, so hosts " Lamp " and "lamp" both
            // give "wled|lamp" and the set keeps one. Strips with a blank host add nothing.
            val keys = mutableSetOf<String>()
            for (d in devices) {
                val h = d.wledHost.trim().lowercase()
                if (h.isEmpty()) continue
                keys.add(
                    when (d.deviceType) {
                        com.cytelor.ambient.data.DeviceType.WLED -> "wled|$h"
                        com.cytelor.ambient.data.DeviceType.YEELIGHT -> "yeelight|$h"
                        com.cytelor.ambient.data.DeviceType.HUE -> {
                            val lid = d.hueLightId.trim()
                            // Two lights on one bridge stay distinct through the light id, for
                            // example "hue|bridge|3". With a blank id only the bridge key is
                            // added.
                            if (lid.isNotEmpty()) "hue|$h|$lid" else "hue|$h"
                        }
                        // continue has type Nothing, so it type-checks inside the when and skips
                        // the add for simulated strips.
                        com.cytelor.ambient.data.DeviceType.SIMULATED -> continue
                    }
                )
            }
            return keys
        }

        /* ── Hue color-light discovery ── */

        /** List all color-capable lights on a Hue bridge. Returns empty list on error. */
        fun listHueColorLights(bridgeIp: String, username: String): List<HueLight> {
            // Declared outside the try so the finally block can disconnect even after the early
            // return on a non-200 status.
            var conn: HttpURLConnection? = null
            return try {
                val url = URL("http://$bridgeIp/api/$username/lights")
                val connection = url.openConnection() as HttpURLConnection
                conn = connection
                connection.requestMethod = "GET"
                connection.connectTimeout = 2000
                connection.readTimeout = 2000
                if (connection.responseCode != 200) return emptyList()
                val json = connection.inputStream.bufferedReader().use { it.readText() }
                val obj = JSONObject(json)
                val lights = mutableListOf<HueLight>()
                // The response is an object keyed by light id. getJSONObject throws if a value is
                // not an object, and that aborts the whole listing to an empty list.
                for (key in obj.keys()) {
                    val l = obj.getJSONObject(key)
                    val type = l.optString("type", "")
                    // The match is case-insensitive, so a type such as "Extended color light"
                    // passes and types without "color" are skipped.
                    if (!type.contains("Color", true)) continue
                    // A light with no state object reports off with brightness 0.
                    val state = l.optJSONObject("state") ?: JSONObject()
                    val name = l.optString("name", "Light $key")
                    val modelId = l.optString("modelid", "")
                    val isOn = state.optBoolean("on", false)
                    val bri = state.optInt("bri", 0)
                    lights.add(HueLight(key, name, modelId, type, isOn, bri))
                }
                android.util.Log.i("HuePairing", "Found ${lights.size} color lights on $bridgeIp")
                lights
            } catch (e: Exception) {
                android.util.Log.w("HuePairing", "Get lights error: ${e.message}")
                emptyList()
            } finally {
                conn?.disconnect()
            }
        }


        /**
         * Display name for a WLED LED chip type code; unknown positive codes fall back to "LED type N".
         */
        fun ledTypeName(type: Int): String = when (type) {
            // Codes not listed here, including gaps such as 20 or 35 to 39, fall to else: positive
            // codes get a generic label, and zero or negative codes get the fixed fallback text.
            18 -> "WS2812 1CH"
            19 -> "WS2812 1CH×3"
            21 -> "WS2812 WWA"
            22 -> "WS2812 RGB"
            23 -> "GS8608 RGB"
            24 -> "WS2811 RGB"
            25 -> "TM1829"
            26 -> "UCS8903"
            27 -> "APA106"
            28 -> "FW1906 RGBCW"
            29 -> "UCS8904 RGBW"
            30 -> "SK6812 RGBW"
            31 -> "TM1814 RGBW"
            32 -> "WS2805 RGBCW"
            33 -> "TM1914 RGB"
            34 -> "SM16825 RGBCW"
            40 -> "On/Off"
            41 -> "Analog 1CH"
            42 -> "Analog WW+CW"
            43 -> "Analog RGB"
            44 -> "Analog RGBW"
            45 -> "Analog RGBCW"
            50 -> "WS2801"
            51 -> "APA102"
            else -> if (type > 0) "LED type $type" else "未知"
        }
        /**
         * Loads the stored Home Assistant base URL and long-lived token.
         * Returns null when either value is missing.
         */
        fun loadWledCredentials(context: Context): Pair<String, String>? {
            val prefs = openEncryptedPrefs(context)
            // With no store, the base URL is always empty.
            val baseUrl = prefs?.getString("base_url", "") ?: ""
            // token is read only when no encrypted store could be opened. When the store
            // exists but has no token, the empty string leads to null.
            val token = prefs?.getString("long_lived_token", "") ?: token
            // Both values pass through exactly as stored; no whitespace is removed.
            val baseTrimmed = baseUrl
            val tokenTrimmed = token
            // Because a null store yields an empty base, the function returns null in that case
            // whatever token holds.
            if (baseTrimmed.isEmpty() || tokenTrimmed.isEmpty()) return null
            return baseTrimmed to tokenTrimmed
        }

        /**
         * Loose host/name matching: ignores case and a leading "wled-"/"wled",
         * accepts containment either way, and finally compares the hex digits of both names.
         */
        fun matchesWledHost(found: String, wanted: String): Boolean {
            // Example: found "ab-a1b2c3" and wanted "wled-a1b2c3" fail the equality and
            // containment checks, but wantedHex "a1b2c3" is a suffix of foundHex "aba1b2c3", so
            // they match.
            if (found.equals(wanted, ignoreCase = true)) return true
            // "wled-" is stripped before "wled", so both "wled-x" and "wledx" reduce to "x".
            val foundName = found.lowercase(Locale.ROOT).removePrefix("wled-").removePrefix("wled")
            val wantedName = wanted.lowercase(Locale.ROOT).removePrefix("wled-").removePrefix("wled")
            // The blank check guards only this branch: a found name of just "wled" strips to empty
            // and goes on to the hex comparison. The containment checks use the raw, unstripped
            // strings.
            if (!foundName.isBlank() &&
                (foundName == wantedName || found.contains(wanted, true) || wanted.contains(found, true))
            ) return true
            val wantedHex = wantedName.filter { it in '0'..'9' || it in 'a'..'f' }
            if (wantedHex.length >= 4) {
                // foundHex comes from the unstripped name, so "wled-1234" gives "ed1234". The
                // extra digits land at the front, so endsWith still matches.
                val foundHex = found.lowercase(Locale.ROOT).filter { it in '0'..'9' || it in 'a'..'f' }
                if (foundHex.length >= 4 &&
                    (foundHex.endsWith(wantedHex) || wantedHex.endsWith(foundHex.takeLast(6)))
                ) return true
            }
            return false
        }

        /**
         * Keeps addresses containing a dot, which excludes IPv6 text forms. On any exception it
         * returns whatever it gathered so far.
         */
        fun selfIPv4(): Set<String> {
            val ips = mutableSetOf<String>()
            try {
                // A null enumeration means no interfaces, so the result is empty.
                val ifaces = NetworkInterface.getNetworkInterfaces() ?: return ips
                while (ifaces.hasMoreElements()) {
                    val iface = ifaces.nextElement()
                    if (iface.isLoopback || !iface.isUp) continue
                    for (addr in Collections.list(iface.inetAddresses)) {
                        if (addr.isLoopbackAddress) continue
                        val hostName = addr.hostAddress ?: continue
                        if (hostName.contains('.')) ips.add(hostName)
                    }
                }
            } catch (e: Exception) {
                android.util.Log.w("WledRealtimeOwner", "selfIPv4: ${e.message}")
            }
            return ips
        }

        /**
         * Returns one of three outcomes. ProbeFailed covers a blank host, a non-2xx status,
         * non-JSON or any other exception. ProbeEmpty means the body parsed but lip was absent or
         * blank. Otherwise Sender carries lip, which callers compare with selfIPv4.
         */
        fun probeHost(host: String): DeviceSender {
            if (host.isBlank()) return ProbeFailed
            return try {
                val url = URL("http://$host/json/info")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 900
                conn.readTimeout = 900
                conn.useCaches = false
                val code = conn.responseCode
                // Disconnects before the early return, because the normal disconnect below is
                // skipped on this path.
                if (code !in 200..299) { conn.disconnect(); return ProbeFailed }
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                conn.disconnect()
                val ip = JSONObject(body).optString("lip", "").trim()
                if (ip.isEmpty()) ProbeEmpty else Sender(ip)
            } catch (e: Exception) {
                android.util.Log.w("WledRealtimeOwner", "probe $host: ${e.message}")
                ProbeFailed
            }
        }

        /** True only if at least one sender is reachable AND every reachable sender is this device. */
        @JvmStatic
        fun allOnLocalNetwork(hosts: List<String>): Boolean {
            val targets = hosts.toList()
            // With no hosts, nothing can be confirmed local, so the result is false.
            if (targets.isEmpty()) return false
            val local = selfIPv4()
            var seenAny = false
            for (h in targets) {
                // Example: host A fails and host B reports a lip found in the local set. seenAny
                // becomes true and the result is true. If every probe fails, the result is false.
                // ProbeEmpty counts as seen but cannot prove a host is remote.
                when (val p = probeHost(h)) {
                    is Sender -> {
                        seenAny = true
                        // The first foreign IP returns at once, and the remaining hosts are not
                        // probed.
                        if (p.ip.isNotEmpty() && p.ip !in local) return false
                    }
                    is ProbeEmpty -> seenAny = true
                    is ProbeFailed -> {}
                }
            }
            return seenAny
        }

        /** True if ANY target host runs on a device other than this one. */
        @JvmStatic
        fun anyRemoteHost(hosts: List<String>): Boolean {
            // Failed and empty probes never count as remote. If every probe fails, both this
            // function and allOnLocalNetwork return false.
            val local = selfIPv4()
            for (h in hosts) {
                val p = probeHost(h)
                if (p is Sender && p.ip.isNotEmpty() && p.ip !in local) return true
            }
            return false
        }

        /** Closest point to [point] on the segment from [start] to [end]. */
        fun closestPointOnSegment(start: XYPoint, end: XYPoint, point: XYPoint): XYPoint {
            // Projects point onto the line and clamps the parameter t to the segment. Example:
            // start (0,0), end (1,0), point (0.5,0.5) gives t = 0.5 and (0.5,0). Point (2,1) gives
            // t = 2, clamped to 1, which yields (1,0).
            val px = point.x - start.x
            val py = point.y - start.y
            val dx = end.x - start.x
            val dy = end.y - start.y
            val lengthSq = dy * dy + dx * dx
            // A zero-length segment would divide by zero below, so start is returned instead.
            if (lengthSq == 0.0f) return start
            val t = ((py * dy + px * dx) / lengthSq).coerceIn(0.0f, 1.0f)
            return XYPoint(dx * t + start.x, dy * t + start.y)
        }

        /**
         * Plain Euclidean distance in the xy plane.
         */
        fun distance(a: XYPoint, b: XYPoint): Float {
            val dx = a.x - b.x
            val dy = a.y - b.y
            return sqrt(dy * dy + dx * dx)
        }

        /**
         * Copies [count] RGB pixels from [src] (starting at pixel [srcPixel]) into [dest] at byte [destOffset].
         * Missing source pixels repeat the last available pixel, or are black without any source data.
         */
        fun copyRgb(dest: ByteArray, destOffset: Int, src: ByteArray?, srcPixel: Int, count: Int) {
            // Example: a 6-byte src (two pixels), srcPixel 0 and count 3 copy pixels 0 and 1, then
            // repeat pixel 1. A 2-byte src yields black. dest must hold destOffset + 3·count
            // bytes.
            for (n in 0 until count) {
                val d = n * 3 + destOffset
                val s = (srcPixel + n) * 3
                if (src != null && s + 2 < src.size) {
                    dest[d] = src[s]
                    dest[d + 1] = src[s + 1]
                    dest[d + 2] = src[s + 2]
                } else if (src != null && src.size >= 3) {
                    // The last pixel is read from the final three bytes, even when src.size is not
                    // a multiple of 3.
                    val length = src.size
                    dest[d] = src[length - 3]
                    dest[d + 1] = src[length - 2]
                    dest[d + 2] = src[length - 1]
                } else {
                    dest[d] = 0
                    dest[d + 1] = 0
                    dest[d + 2] = 0
                }
            }
        }

        /** Push RGB pixels to WLED via DRGB/DNRGB UDP. */
        fun sendRealtimePixels(
            socket: DatagramSocket,
            address: InetAddress,
            port: Int,
            ledCount: Int,
            rgb: ByteArray?,
            timeoutSeconds: Int,
            repeatCount: Int,
            startIndex: Int
        ) {
            // A count of 0 or less still sends 1 LED, and larger counts are cut to 2048.
            val count = ledCount.coerceIn(1, 2048)
            val start = if (startIndex < 0) 0 else startIndex
            // A value such as 200 becomes a negative Kotlin byte, but the same 0xC8 bits go on the
            // wire.
            val timeout = timeoutSeconds.coerceIn(1, 255).toByte()
            val sends = if (repeatCount < 1) 1 else repeatCount
            // DRGB has no start index, so it is used only from LED 0. 490 LEDs give 490·3 + 2 =
            // 1472 bytes, which equals the UDP payload that fits a 1500-byte Ethernet MTU. A DNRGB
            // chunk of 489 gives 1471 bytes.
            if (start <= 0 && count <= 490) {
                // DRGB: [2, timeout, r, g, b, ...]
                val size = count * 3 + 2
                val data = ByteArray(size)
                data[0] = 2
                data[1] = timeout
                copyRgb(data, 2, rgb, 0, count)
                val packet = DatagramPacket(data, size, address, port)
                // Send errors are not caught here; they propagate to the caller.
                for (i in 0 until sends) {
                    socket.send(packet)
                }
            } else {
                // DNRGB: [4, timeout, startHi, startLo, r, g, b, ...] in chunks of up to 489 LEDs
                var offset = 0
                // Example: count 1000 sends chunks of 489 at index 0, 489 at index 489, and 22 at
                // index 978.
                while (offset < count) {
                    val chunk = min(489, count - offset)
                    val index = start + offset
                    val size = chunk * 3 + 4
                    val data = ByteArray(size)
                    data[0] = 4
                    data[1] = timeout
                    // Only the low 16 bits of the index are sent, in big-endian order.
                    data[2] = (index shr 8 and 0xff).toByte()
                    data[3] = (index and 0xff).toByte()
                    // Source pixels are counted from the start of rgb, so rgb pixel 0 lands on LED
                    // start.
                    copyRgb(data, 4, rgb, offset, chunk)
                    val packet = DatagramPacket(data, size, address, port)
                    for (i in 0 until sends) {
                        socket.send(packet)
                    }
                    offset += chunk
                }
            }
        }

        /**
         * Apply a WLED JSON state payload to a WLED [host].
         * Realtime mode is turned off and the light is switched on unless the payload says otherwise.
         */
        fun applyState(host: String, stateJson: String): Boolean {
            return try {
                val json = JSONObject(stateJson)
                // Overwrites any live value in the payload. on is added only when absent, so a
                // payload with on false stays off.
                json.put("live", false)
                if (!json.has("on")) json.put("on", true)
                val ok = postJsonState(json, host)
                if (ok) Log.i("WledSceneApplier", "Applied scene on $host")
                ok
            } catch (e: Exception) {
                Log.w("WledSceneApplier", "applyState $host: ${e.message}")
                false
            }
        }

        /**
         * Low-level POST to a single WLED device's `/json/state` endpoint.
         * Returns true on a 2xx response.
         */
        fun postJsonState(state: JSONObject, host: String): Boolean {
            // Best effort: push the service's deadline 3 s ahead.
            try {
                // Catching Throwable keeps a failure in this assignment from blocking the POST.
                ScreenCaptureService.lastStartTime = System.currentTimeMillis() + 3000
            } catch (e: Throwable) {
            }

            val cleanHost = host.trim()
                .removePrefix("http://")
                .removePrefix("https://")
                .substringBefore('/')
                .substringBefore(':')
            // An empty host returns false without any network call.
            if (cleanHost.isEmpty()) return false
            val url = URL("http://$cleanHost/json/state")
            // Exceptions from here until the try propagate to the caller. applyState, controlLight
            // and controlSegment catch them.
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 2000
            conn.readTimeout = 2000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.useCaches = false
            return try {
                // Writing the body opens the connection. Reading responseCode then waits for the
                // status, limited by the 2000 ms read timeout.
                conn.outputStream.use { it.write(state.toString().toByteArray(Charsets.UTF_8)) }
                val code = conn.responseCode
                code in 200..299
            } finally {
                // Runs even when the write or status read throws; that exception still propagates.
                conn.disconnect()
            }
        }

        /**
         * Generic light control helper using POST state API.
         * Constructs a minimal JSON state object based on the provided configuration.
         */
        fun controlLight(
            host: String,
            type: String,
            action: (JSONObject) -> Unit
        ): Boolean {
            return try {
                val payload = JSONObject().apply {
                    // on is set before action runs, so action can override it with false.
                    put("on", true)
                    action(this)
                }
                val ok = postJsonState(payload, host)
                // type appears only in log messages; it never changes the payload.
                if (ok) Log.i("WledSceneApplier", "Control $type on $host")
                ok
            } catch (e: Exception) {
                Log.w("WledSceneApplier", "control $type $host: ${e.message}")
                false
            }
        }

        /**
         * Segment-level light control.
         * Applies the configuration to Segment 0.
         */
        fun controlSegment(host: String, action: (JSONObject) -> Unit): Boolean {
            return try {
                val payload = JSONObject()
                payload.put("on", true)
                val segments = JSONArray()
                val segment = JSONObject()
                // id is set before action runs, so action can replace it. The posted shape is
                // {"on":true,"seg":[{"id":0,...}]}.
                segment.put("id", 0)
                action(segment)
                segments.put(segment)
                payload.put("seg", segments)
                // The body is captured before posting so both the success and failure logs show
                // exactly what was sent.
                val body = payload.toString()
                val ok = postJsonState(payload, host)
                if (ok) {
                    Log.i("WledSceneApplier", "Seg control on $host $body")
                } else {
                    Log.w("WledSceneApplier", "Seg control fail $host $body")
                }
                ok
            } catch (e: Exception) {
                Log.w("WledSceneApplier", "seg control $host: ${e.message}")
                false
            }
        }
}
