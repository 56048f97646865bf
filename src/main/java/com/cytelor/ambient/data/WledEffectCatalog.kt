package com.cytelor.ambient.data

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * The WLED effect list, in fx-id order: fetched from a device's GET /json/effects,
 * else read from the bundled asset assets/wled_effects_v16.json.
 */
object WledEffectCatalog {
    private const val TAG = "WledEffectCatalog"
    private const val ASSET = "wled_effects_v16.json"

    /**
     * Written from the IO dispatcher in load and read from any caller of bundled, so the latest
     * list must be visible across threads.
     */
    @Volatile
    private var cached: List<WledEffect>? = null

    /** The best available list: cached list, else the bundled asset, else empty. */
    fun bundled(context: Context): List<WledEffect> = cached ?: try {
        context.assets.open(ASSET).bufferedReader().use { reader ->
            val names = JSONArray(reader.readText())
            (0 until names.length()).map { WledEffect(it, names.getString(it)) }.also { cached = it }
        }
    } catch (e: Exception) {
        Log.w(TAG, "bundled effects load failed: ${e.message}")
        // The empty fallback is not cached, so a later call retries the asset.
        emptyList()
    }

    /** Null if the device didn't answer with a 2xx response or the request failed. */
    private fun fetchFromHost(host: String): List<WledEffect>? { return try {
        val conn = (URL("http://$host/json/effects").openConnection() as HttpURLConnection).apply {
            // Each timeout bounds one phase, so a dead host costs at most about 5 s.
            connectTimeout = 2500; readTimeout = 2500; requestMethod = "GET"; useCaches = false
        }
        try {
            // The finally block still disconnects on this early return.
            if (conn.responseCode !in 200..299) return null
            val names = JSONArray(conn.inputStream.bufferedReader().readText())
            (0 until names.length()).map { WledEffect(it, names.getString(it)) }
        } finally { conn.disconnect() }
    } catch (e: Exception) {
        Log.w(TAG, "fetch effects from $host: ${e.message}")
        null
    } }

    /**
     * Tries the preferred host first (reduced to its bare host name), caching a
     * successful result; otherwise falls back to [bundled].
     */
    suspend fun load(context: Context, preferredHost: String?): List<WledEffect> =
        withContext(Dispatchers.IO) {
            val host = preferredHost?.trim()?.substringAfter("://")?.substringBefore('/')
                ?.substringBefore(':')
            // The return leaves withContext with the fetched list, so the bundled fallback never
            // runs after a successful fetch.
            if (!host.isNullOrEmpty()) fetchFromHost(host)?.let { cached = it; return@withContext it }
            bundled(context)
        }

    /** Effect ids treated as sound-reactive. */
    private val SOUND_REACTIVE_FX: Set<Int> = setOf(
        128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141,
        143, 144, 145, 148,
        155, 156, 157, 158, 159, 160, 163, 165, 175, 185,
        186, 194, 197, 198, 199,
        201, 212, 214, 215
    )

    /** Null fx ids are never sound-reactive. */
    fun isSoundReactive(fxId: Int?): Boolean = fxId != null && fxId in SOUND_REACTIVE_FX

    /** LightRecipe overload — see the fxId overload for the contract. */
    fun isSoundReactive(recipe: LightRecipe): Boolean = isSoundReactive(fxIdOf(recipe))

    /** The effects whose ids no recipe uses. */
    fun unused(effects: List<WledEffect>, recipes: List<LightRecipe>): List<WledEffect> {
        val ids = usedFxIds(recipes)
        return effects.filter { it.id !in ids }
    }

    /** The distinct fx ids used by the given recipes. */
    fun usedFxIds(recipes: List<LightRecipe>): Set<Int> =
        recipes.mapNotNull { fxIdOf(it) }.toSet()

    /** The first segment's fx id in a recipe's state; null if absent or unparseable. */
    fun fxIdOf(recipe: LightRecipe): Int? = fxIdOfStateJson(recipe.stateJson)

    fun fxIdOfStateJson(stateJson: String): Int? = try {
        // A non-numeric "fx" makes getInt throw, which also yields null.
        JSONObject(stateJson).optJSONArray("seg")?.optJSONObject(0)?.let { seg ->
            if (seg.has("fx")) seg.getInt("fx") else null
        }
    } catch (e: Exception) {
        null
    }

    /** The first segment's palette id in a state JSON; 0 if absent or unparseable. */
    fun palIdOf(stateJson: String): Int = try {
        JSONObject(stateJson).optJSONArray("seg")?.optJSONObject(0)?.let { seg ->
            if (seg.has("pal")) seg.getInt("pal") else 0
        } ?: 0
    } catch (e: Exception) {
        0
    }

    /** A single-segment WLED recipe running [effect] with the given palette, brightness, speed and intensity. */
    fun toRecipe(
        effect: WledEffect,
        pal: Int = 0,
        bri: Int = 200,
        sx: Int = 96,
        ix: Int = 128,
    ): LightRecipe {
        // Values are inserted unclamped; with the defaults the segment reads "sx":96,"ix":128.
        val lightState = "{\"on\":true,\"bri\":$bri,\"live\":false,\"lor\":0,\"transition\":0," +
            "\"mainseg\":0,\"seg\":[{\"id\":0,\"fx\":${effect.id},\"pal\":$pal,\"sx\":$sx,\"ix\":$ix}]}"
        // The recipe id follows the effect id, e.g. effect 5 gives "fx_5".
        return LightRecipe.wled("fx_${effect.id}", effect.english, lightState)
    }
}
