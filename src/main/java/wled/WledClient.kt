/*
 * Blocking HTTP helpers for a WLED device's /json/state, /json/cfg and /json/info endpoints.
 * setPower is the main entry point. Turning on posts a fixed state and then calls
 * ensureLiveEnabled2 to raise the live timeout. Turning off takes an off-state JSON from
 * fetchState, which is cached per IP for 5 seconds and sized to the device's segment count, and
 * posts it through postState. Most failures become fallbacks (one segment, null, false), but
 * postState lets IOException reach its caller.
 */
package wled

import android.util.Log
import com.cytelor.ambient.service.ScreenCaptureService
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * 封装对 WLED JSON 接口（`/json/state`、`/json/cfg`、`/json/info`）的 HTTP 访问。
 *
 * 说明：
 * - 这里不依赖 UI，只负责构建/获取/发送 WLED JSON；
 * - 所有网络操作都应该在调用方线程之外（例如 IO 线程）使用；
 * - `setPower(...)` 是同步实现。
 */
object WledClient {

    private const val TAG = "WledPowerControl"

    // 按 IP 缓存生成的关灯 state JSON 及其生成时间，5 秒内直接复用
    val stateCache = ConcurrentHashMap<String, Pair<Long, String>>()

    /**
     * 构建指定 WLED 设备的关灯 state JSON。
     * - 段数量取自设备 /json/state 中的 seg 数（限制在 1..32）；
     * - 请求失败时按 1 段构建；
     * - 所有段置黑、亮度 0、关闭电源。
     */
    fun fetchState(ip: String): String {
        val now = System.currentTimeMillis()
        val cached = stateCache[ip]
        // An entry built at time t is reused while now minus t is under 5000 ms, so repeated
        // power-offs skip the GET.
        if (cached != null && now - cached.first < 5000) return cached.second

        // Any failure (timeout, bad JSON, refused connection) falls back to building a single
        // segment.
        val count = try {
            val conn = (URL("http://$ip/json/state").openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"; connectTimeout = 1200; readTimeout = 1200; useCaches = false
            }
            val code = conn.responseCode
            var segCount = 1
            if (code in 200..299) {
                val text = conn.inputStream.bufferedReader().use { it.readText() }
                val obj = JSONObject(text)
                val segs = obj.optJSONArray("seg")
                if (segs != null) {
                    // A device reporting 40 segments gets 32 entries, and an empty seg array still
                    // gets 1.
                    segCount = segs.length().coerceIn(1, 32)
                }
            }
            conn.disconnect()
            segCount
        } catch (e: Exception) { 1 }

        val builder = java.lang.StringBuilder()
        builder.append("[")
        for (i in 0 until count) {
            if (i > 0) builder.append(',')
            builder.append("{\"id\":$i,\"fx\":0,\"pal\":0,\"col\":[[0,0,0,0],[0,0,0,0],[0,0,0,0]]}")
        }
        builder.append("]")
        // With 2 segments the result is {"on":false,…,"seg":[{"id":0,…},{"id":1,…}]}, and every
        // colour slot is zeroed.
        val result = "{\"on\":false,\"live\":false,\"bri\":0,\"transition\":7,\"lor\":0,\"v\":false,\"seg\":${builder}}"
        stateCache[ip] = now to result
        return result
    }

    fun ensureLiveEnabled2(ip: String) {
        // 获取 cfg 判断是否需要设置
        try {
            val cfgConn = (URL("http://$ip/json/cfg").openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"; connectTimeout = 1500; readTimeout = 1500; useCaches = false
            }
            // Any status other than 200 leaves the config untouched, including other 2xx codes.
            if (cfgConn.responseCode != 200) { cfgConn.disconnect(); return }
            val cfgText = cfgConn.inputStream.bufferedReader().use { it.readText() }
            val root = JSONObject(cfgText)
            cfgConn.disconnect()
            val ifObj = root.optJSONObject("if") ?: return
            val liveObj = ifObj.optJSONObject("live") ?: return
            // A missing en counts as enabled and a missing timeout as 30, which is below 120, so a
            // partial live object still triggers the write.
            val en = liveObj.optBoolean("en", true)
            val timeout = liveObj.optInt("timeout", 30)
            if (en && timeout >= 120) return // 已启用且超时足够长
            // 写入：live.en = true, live.timeout = 255
            val configPayload = JSONObject().put("if", JSONObject().put("live", JSONObject().put("en", true).put("timeout", 255)))
            val postConn = (URL("http://$ip/json/cfg").openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"; setRequestProperty("Content-Type", "application/json");
                connectTimeout = 1500; readTimeout = 1500; doOutput = true
            }
            postConn.outputStream.use { it.write(configPayload.toString().toByteArray()) }
            // Reading responseCode completes the request, and its value is only logged.
            Log.i(TAG, "ensureLiveEnabled $ip: HTTP ${postConn.responseCode}")
            postConn.disconnect()
        } catch (e: Exception) { Log.w(TAG, "ensureLiveEnabled($ip): ${e.message}") }
    }

    /**
     * 查询指定主机对应 WLED 设备的名称。
     *
     * - 使用 `/json/info`；
     * - 名称为空、HTTP 失败或任意异常时返回 null。
     */
    fun fetchName(host: String): String? {
        if (host.isBlank()) return null
        return try {
            val conn = (URL("http://$host/json/info").openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"; connectTimeout = 1200; readTimeout = 1200; useCaches = false
            }
            val code = conn.responseCode
            if (code !in 200..299) { conn.disconnect(); return null }
            val text = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()
            // optString defaults to the empty string, so a missing or blank name returns null.
            JSONObject(text).optString("name", "").takeIf { !it.isNullOrBlank() }
        } catch (e: Exception) { null }
    }

    /**
     * 通过 POST /json/state 写入状态。
     *
     * @param ip WLED 设备 IP
     * @param json 完整 JSON 字符串
     * @return HTTP 状态码
     */
    @Throws(IOException::class)
    fun postState(ip: String, json: String): Int {
        try {
            // Every post moves ScreenCaptureService.lastStartTime to 3 s in the future, and any
            // Throwable here is swallowed so the request still goes out.
            ScreenCaptureService.lastStartTime = System.currentTimeMillis() + 3000
        } catch (e: Throwable) {}

        val conn = (URL("http://$ip/json/state").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            connectTimeout = 1200
            readTimeout = 1200
            doOutput = true
        }
        conn.outputStream.use { it.write(json.toByteArray()) }
        // Non-2xx codes are returned, not thrown, so callers must check the range themselves.
        val code = conn.responseCode
        conn.disconnect()
        return code
    }

    /**
     * 同步实现：设置 WLED 设备电源状态。
     * - on=true：打开电源（亮度 255，段 0 恢复纯色效果），成功后确保 Live 模式开启；
     * - on=false：发送关灯 state（全部段置黑、亮度 0、关闭电源）。
     *
     * 调用方应在网络线程中使用，例如 IO 线程池。
     */
    @JvmStatic
    fun setPower(host: String, on: Boolean): Boolean {
        if (host.isBlank()) return false
        return try {
            val status = if (on) {
                // Turning on sets brightness to 255 and resets effect and palette for segment 0
                // only.
                postState(host, "{\"on\":true,\"bri\":255,\"lor\":0,\"transition\":7,\"seg\":[{\"id\":0,\"fx\":0,\"pal\":0}]}")
            } else {
                // The off path may issue a GET to /json/state before the POST, unless a fresh
                // cached entry exists.
                val base = fetchState(host)
                postState(host, base)
            }
            val success = status in 200..299
            // ensureLiveEnabled2 catches and logs its own errors, so it cannot change the returned
            // result.
            if (success && on) {
                ensureLiveEnabled2(host)
            }
            if (!success) Log.w(TAG, "setPower($host, on=$on) HTTP $status")
            success
        } catch (e: Exception) {
            // Exceptions from fetchState or postState, such as IOException, end up here as false.
            Log.w(TAG, "setPower($host, on=$on) failed: ${e.message}")
            false
        }
    }

}

/** StripsViewModel's name for [WledClient]. */
typealias WledPowerPort = WledClient
