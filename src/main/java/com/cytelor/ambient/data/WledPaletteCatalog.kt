/*
 * Builds the palette list for a WLED device over HTTP, taking names from /json/palettes and
 * color-stop previews from the paged /json/palx endpoint, and joins the two by list index. A
 * successful fetch is stored in a shared in-memory cache. When there is no usable host or the
 * names request fails, load returns that cache, or the fixed list if nothing has been cached. A
 * failed preview request never fails the load. Palettes with no preview data simply get an empty
 * stop list.
 */
package com.cytelor.ambient.data

import android.content.Context
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import java.net.HttpURLConnection
import java.net.URL

object WledPaletteCatalog {

    private const val TAG = "WledPaletteCatalog"

    /**
     * Ids here equal list positions 0..13, matching the index-based ids that fetchFromHost assigns
     * to device results.
     */
    private val fallback = listOf(
        WledPalette(0, "Default"),
        WledPalette(1, "* Random Cycle"),
        WledPalette(2, "* Color 1"),
        WledPalette(3, "* Colors 1&2"),
        WledPalette(4, "* Color Gradient"),
        WledPalette(5, "* Colors Only"),
        WledPalette(6, "Party"),
        WledPalette(7, "Cloud"),
        WledPalette(8, "Lava"),
        WledPalette(9, "Ocean"),
        WledPalette(10, "Forest"),
        WledPalette(11, "Rainbow"),
        WledPalette(12, "Rainbow Bands"),
        WledPalette(13, "Sunset"),
    )

    /**
     * Volatile, so a list written on an IO thread is visible to later calls on other threads. It
     * is replaced only after a successful fetch and is never cleared.
     */
    @Volatile
    private var cached: List<WledPalette>? = null

    /**
     * Returns the fixed list directly, without touching the network or the cache.
     */
    fun bundled(context: Context): List<WledPalette> = fallback

    /**
     * 从 preferredHost 指向的 WLED 拉取 [GET /json/palettes] 与 [GET /json/palx]，组装与设备一致的预设列表。
     * 无主机或请求失败时返回上次缓存的列表，没有缓存则返回内置列表。
     */
    suspend fun load(context: Context, preferredHost: String?): List<WledPalette> =
        withContext(Dispatchers.IO) {
            val host = preferredHost
                ?.trim()
                ?.substringAfter("://")
                ?.substringBefore('/')
                ?.substringBefore(':')
            if (!host.isNullOrEmpty()) {
                fetchFromHost(host)?.let { list ->
                    cached = list
                    // Leaves the withContext block early, so a successful fetch skips the cache
                    // and fixed-list fallback below.
                    return@withContext list
                }
            }
            cached ?: fallback
        }

    private fun fetchFromHost(host: String): List<WledPalette>? {
        // Only the names request decides success. If it fails, the whole fetch yields null even if
        // palx would work. Preview entries are looked up by the same index, so names without a
        // matching id get empty previews, and preview ids beyond the name count are ignored.
        val names = fetchNames(host) ?: return null
        val prevews = fetchAllPalx(host)
        return names.mapIndexed { index, name ->
            WledPalette(
                id = index,
                name = name,
                preview = prevews[index].orEmpty(),
            )
        }
    }

    private fun fetchNames(host: String): List<String>? {
        return try {
            val url = URL("http://$host/json/palettes")
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 2500
            conn.readTimeout = 2500
            conn.requestMethod = "GET"
            conn.useCaches = false
            try {
                val code = conn.responseCode
                // A non-2xx status returns null. The return still runs the finally block, so the
                // connection is always disconnected.
                if (code !in 200..299) return null
                val text = conn.inputStream.bufferedReader(Charsets.UTF_8).readText()
                val arr = JSONArray(text)
                List(arr.length()) { i -> arr.getString(i) }
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            Log.w(TAG, "fetch palettes from $host: ${e.message}")
            null
        }
    }

    private fun fetchAllPalx(host: String): Map<Int, List<PalettePreviewStop>> {
        val out = mutableMapOf<Int, List<PalettePreviewStop>>()
        try {
            // Page 0 must succeed, because its "m" field gives the last page index. Pages 1..m are
            // then fetched in order. If m is 0 or missing, the range 1..0 is empty and only page 0
            // is used.
            val first = fetchPalxPage(host, 0) ?: return emptyMap()
            mergePalxPage(first, out)
            val maxPage = first.optInt("m", 0)
            for (p in 1..maxPage) {
                // A failed later page stops paging but keeps the stops already merged into out.
                val obj = fetchPalxPage(host, p) ?: break
                mergePalxPage(obj, out)
            }
        } catch (e: Exception) {
            Log.w(TAG, "fetch palx from $host: ${e.message}")
        }
        return out
    }

    private fun fetchPalxPage(host: String, page: Int): JSONObject? {
        return try {
            val url = URL("http://$host/json/palx?page=$page")
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 2500
            conn.readTimeout = 2500
            conn.requestMethod = "GET"
            conn.useCaches = false
            try {
                val code = conn.responseCode
                if (code !in 200..299) return null
                val text = conn.inputStream.bufferedReader(Charsets.UTF_8).readText()
                JSONObject(text)
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            Log.w(TAG, "palx page=$page $host: ${e.message}")
            null
        }
    }

    private fun mergePalxPage(
        root: JSONObject,
        out: MutableMap<Int, List<PalettePreviewStop>>,
    ) {
        // Under "p", keys are palette ids as strings and values are stop arrays. Non-numeric keys
        // are skipped, and an id that repeats on a later page overwrites the earlier entry.
        val palObj = root.optJSONObject("p") ?: return
        val keys = palObj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val id = key.toIntOrNull() ?: continue
            val stops = parseStops(palObj.optJSONArray(key))
            out[id] = stops
        }
    }

    private fun parseStops(arr: JSONArray?): List<PalettePreviewStop> {
        // A null or empty array gives an empty preview rather than an error.
        if (arr == null || arr.length() == 0) return emptyList()
        val list = ArrayList<PalettePreviewStop>(arr.length())
        for (i in 0 until arr.length()) {
            when (val v = arr.get(i)) {
                is JSONArray -> {
                    // Arrays shorter than four are dropped. A stop is [pos, r, g, b], each
                    // clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
                    if (v.length() >= 4) {
                        list.add(
                            PalettePreviewStop.Rgb(
                                pos = v.getInt(0).coerceIn(0, 255),
                                r = v.getInt(1).coerceIn(0, 255),
                                g = v.getInt(2).coerceIn(0, 255),
                                b = v.getInt(3).coerceIn(0, 255),
                            ),
                        )
                    }
                }
                is String -> when (v) {
                    "r" -> list.add(PalettePreviewStop.Random)
                    "c1" -> list.add(PalettePreviewStop.SegColor(1))
                    "c2" -> list.add(PalettePreviewStop.SegColor(2))
                    "c3" -> list.add(PalettePreviewStop.SegColor(3))
                }
            }
        }
        return list
    }
}
