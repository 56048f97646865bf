package wled

import android.util.Log
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Home Assistant REST API client for lights.
 * Fetches 光源 list from GET /api/states and controls them via POST /api/services/light/turn_on.
 *
 * Best-effort: all methods are synchronous (call from IO thread); exceptions are caught,
 * logged at WARNING, and treated as "no result".
 */
class HaClient(
    @JvmField val baseUrl: String,
    private val token: String,
) {
    // entityId -> supportsColor, set by cacheLight(), used by turnOn
    private val lightStates = ConcurrentHashMap<String, Boolean>()

    // entityId -> (minKelvin, maxKelvin), set from light attributes
    private val kelvinRanges = ConcurrentHashMap<String, Pair<Int, Int>>()

    // entityId -> last set color temp (K), set by turnOn in warm white fallback mode
    private val colorTemps = ConcurrentHashMap<String, Int>()

    // entityId -> color mode used in last turnOn: "rgb" or "kelvin"
    private val colorModes = ConcurrentHashMap<String, String>()

    /**
     * Fetch the list of 光源 entities from HA via GET /api/states.
     * Returns empty list on any error (best-effort).
     */
    fun listLights(): List<HaLight> {
        // Both the request and the read of the body can throw, so each has its own catch, and
        // every failure becomes an empty list.
        val response = try {
            WledHostAligner.getStore().newCall(
                Request.Builder()
                    .url("$baseUrl/api/states")
                    .header("Authorization", authHeader())
                    .get()
                    .build()
            ).execute()
        } catch (e: Exception) {
            Log.w(TAG, "listLights failed: ${e.message}")
            return emptyList()
        }

        val body = try {
            response.use {
                // The early return runs inside use, which still closes the response, so a non-2xx
                // status gives an empty list without leaking the connection.
                if (!it.isSuccessful) return emptyList()
                it.body?.string().orEmpty()
            }
        } catch (e: Exception) {
            Log.w(TAG, "listLights failed: ${e.message}")
            return emptyList()
        }
        // A blank body would make JSONArray throw; returning here skips the parse.
        if (body.isBlank()) return emptyList()

        return try {
            val arr = JSONArray(body)
            val lights = mutableListOf<HaLight>()
            for (i in 0 until arr.length()) {
                // Entries that are not JSON objects are skipped instead of failing the whole list.
                val obj = arr.optJSONObject(i) ?: continue
                val entityId = obj.optString("entity_id")
                // Only light.* entities are kept; other domains in /api/states are dropped.
                if (!entityId.startsWith("light.")) continue

                val attrs = obj.optJSONObject("attributes") ?: JSONObject()

                // Collect supported_color_modes
                val modes = ArrayList<String>()
                val modesArr = attrs.optJSONArray("supported_color_modes")
                if (modesArr != null) {
                    for (j in 0 until modesArr.length()) {
                        val mode = modesArr.optString(j)
                        if (mode.isNotEmpty()) modes.add(mode)
                    }
                }

                // Falls back to the entity id without its prefix, e.g. "light.desk" becomes
                // "desk".
                val friendlyName = attrs.optString("friendly_name").ifEmpty {
                    entityId.removePrefix("light.")
                }
                val state = obj.optString("state")

                val supportsColor = modes.any { it == "rgb" || it == "rgbw" || it == "rgbww" || it == "xy" }
                // Lights that list only "brightness" also count as colour-temperature capable, so
                // they get a kelvin range in cacheLight.
                val supportsColorTemp = modes.any { it == "color_temp" || it == "brightness" }

                // A missing attribute gives 0, which cacheLight replaces with its 2700/6500
                // defaults.
                val minKelvin = attrs.optInt("min_color_temp_kelvin", 0)
                val maxKelvin = attrs.optInt("max_color_temp_kelvin", 0)

                lights.add(
                    HaLight(
                        entityId,
                        friendlyName,
                        state,
                        modes,
                        supportsColor,
                        supportsColorTemp,
                        minKelvin,
                        maxKelvin,
                    )
                )
            }
            lights
        } catch (e: Exception) {
            Log.w(TAG, "parseLights failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * Cache a light's color support info for turnOn decisions.
     * Call this for each light returned by listLights.
     */
    fun cacheLight(light: HaLight) {
        lightStates[light.entityId] = light.supportsColor
        // The kelvin range is cached only for colour-temperature lights; any other light falls
        // back to 2700..6500 in turnOn.
        if (light.supportsColorTemp) {
            // A zero or negative bound counts as unknown.
            val min = if (light.minKelvin > 0) light.minKelvin else 2700
            val max = if (light.maxKelvin > 0) light.maxKelvin else 6500
            kelvinRanges[light.entityId] = min to max
        }
    }

    /**
     * Turn on a 光源 with an RGB color.
     * For lights that don't support real color, approximates a color temperature from RGB
     * with a McCamy-style cubic fit.
     *
     * @param entityId The HA entity_id (e.g. "light.living_room")
     * @param r Red [0-255]
     * @param g Green [0-255]
     * @param b Blue [0-255]
     * @param brightnessPct Brightness 1..100
     * @param transitionSecs Transition duration in seconds (clamped to [0, 2])
     * @return true if the call succeeded (best-effort)
     */
    fun turnOn(
        entityId: String,
        r: Int,
        g: Int,
        b: Int,
        brightnessPct: Int,
        transitionSecs: Double,
    ): Boolean {
        val body = try {
            JSONObject().apply {
                put("entity_id", entityId)
                // Out-of-range values are clamped, e.g. 0 becomes 1 and 150 becomes 100.
                put("brightness_pct", brightnessPct.coerceIn(1, 100))
                // The transition key is sent only for positive durations, capped at 2 s.
                if (transitionSecs > 0.0) {
                    put("transition", transitionSecs.coerceIn(0.0, 2.0))
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "turnOn failed: ${e.message}")
            return false
        }

        // A light missing from the cache is treated as colour-capable and gets rgb_color.
        val supportsColor = lightStates[entityId] ?: true  // default to color if not cached

        val response = try {
            if (!supportsColor) {
                // Warm-white fallback: approximate 色温 from RGB
                // CIE XYZ from sRGB values without gamma correction
                val (kMin, kMax) = kelvinRanges[entityId] ?: (2700 to 6500)
                // Sorting the bounds keeps coerceIn from throwing if min and max arrive swapped.
                val kLow = minOf(kMin, kMax)
                val kHigh = maxOf(kMin, kMax)

                val rf = r.coerceIn(0, 255) / 255.0
                val gf = g.coerceIn(0, 255) / 255.0
                val bf = b.coerceIn(0, 255) / 255.0
                val mx = maxOf(rf, maxOf(gf, bf))
                val mn = minOf(rf, minOf(gf, bf))
                // Black (all channels 0) counts as fully unsaturated, which avoids dividing by
                // zero.
                val sat = if (mx <= 1e-6) 0.0 else (mx - mn) / mx

                // Near-gray input such as (255,250,245) has saturation about 0.04, so it gets the
                // midpoint, 4600 K for the default range.
                val t = if (sat < 0.06) {
                    // 灰度 / near-gray: 取中点色温
                    ((kLow + kHigh) / 2).coerceIn(kLow, kHigh)
                } else {
                    val X = 0.4124 * rf + 0.3576 * gf + 0.1805 * bf
                    val Y = 0.2126 * rf + 0.7152 * gf + 0.0722 * bf
                    val Z = 0.0193 * rf + 0.1192 * gf + 0.9505 * bf
                    val sum = X + Y + Z
                    val x = X / sum
                    val y = Y / sum
                    // n = (x - 0.332) / (0.1858 - y)
                    val denom = 0.1858 - y
                    // When y is close to 0.1858 the ratio would blow up, so n is forced to 0,
                    // giving 5517 K before clamping. Pure red (y about 0.33) does not take this path.
                    val n = if (Math.abs(denom) < 0.05) {
                        0.0
                    } else {
                        (x - 0.332) / denom
                    }
                    // Worked example: orange (255,128,0) gives x about 0.476, y about 0.460 and n
                    // of about -0.526, which yields about 2840 K.
                    val cct = 437.0 * n * n * n + 3601.0 * n * n + 6861.0 * n + 5517.0
                    cct.toInt().coerceIn(kLow, kHigh)
                }

                body.put("color_temp_kelvin", t)
                // These maps record what was sent, whether or not the request later succeeds.
                colorTemps[entityId] = t
                colorModes[entityId] = "kelvin"
            } else {
                body.put("rgb_color", JSONArray().apply {
                    put(r.coerceIn(0, 255))
                    put(g.coerceIn(0, 255))
                    put(b.coerceIn(0, 255))
                })
                colorModes[entityId] = "rgb"
            }

            WledHostAligner.getStore().newCall(
                Request.Builder()
                    .url("$baseUrl/api/services/light/turn_on")
                    .header("Authorization", authHeader())
                    .post(body.toString().toRequestBody(JSON))
                    .build()
            ).execute()
        } catch (e: Exception) {
            Log.w(TAG, "turnOn failed: ${e.message}")
            return false
        }

        return try {
            // Only the HTTP status matters; the response body is never read.
            response.use { it.isSuccessful }
        } catch (e: Exception) {
            Log.w(TAG, "turnOn failed: ${e.message}")
            false
        }
    }

    fun authHeader(): String = "Bearer $token"

    /**
     * Checks the URL and token against GET /api/: true only for a 2xx answer (a wrong token gets
     * 401). Errors are logged and count as a failed check.
     */
    fun testConnection(): Boolean = try {
        WledHostAligner.getStore().newCall(
            Request.Builder()
                .url("$baseUrl/api/")
                .header("Authorization", authHeader())
                .get()
                .build()
        ).execute().use { it.isSuccessful }
    } catch (e: Exception) {
        Log.w(TAG, "verify failed: ${e.message}")
        false
    }

    companion object {
        private const val TAG = "HaClient"
        @JvmField val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
