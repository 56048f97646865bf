/*
 * Collapses each RGB frame into one Hue light state and PUTs it to a bridge's REST endpoint.
 * isConnected checks the strip's username and light id and, if both are set, raises the running
 * flag that send requires; close lowers it again. send drops calls arriving within 100 ms of the
 * last accepted one, averages the frame's RGB triplets, converts the average to CIE xy plus a
 * brightness, clips xy into the triangle chosen by the strip's model id, and issues a blocking PUT
 * with short timeouts.
 */
package wled

import android.util.Log
import com.cytelor.ambient.data.LedStrip
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Philips Hue Bridge 发送器
 * 通过 Hue Bridge 地址 (wledHost) + username 调用 REST API
 * 10 FPS 限流，HTTP PUT 到 Hue REST API
 */
class HueSender(override val strip: LedStrip) : DeviceConnection {

    /**
     * Written by isConnected and close and read by send, which may run on another thread; Volatile
     * makes the change visible there without locking.
     */
    @Volatile
    private var running = false
    /**
     * Starts at zero, so the first send after construction always passes the interval check.
     */
    private var lastSendTime: Long = 0L
    private val minIntervalMs = 100L // 10 FPS for Hue

    override fun send(data: ByteArray) {
        if (!running) return
        // Blank credentials return before the timestamp is touched, so they do not use up the
        // interval.
        if (strip.hueUsername.isBlank() || strip.hueLightId.isBlank()) return

        val now = System.currentTimeMillis()
        // A call within 100 ms of the last send sends nothing; the next call past the interval
        // sends its own, newest data. With a send at 0 ms and calls at 40, 80 and 120 ms, the
        // 120 ms call sends the 120 ms frame.
        if (now - lastSendTime < minIntervalMs) {
            return
        }
        val frame = data

        // Set before the frame is averaged, so an empty or too-short frame still starts a new 100
        // ms window.
        lastSendTime = now

        // Calculate average RGB
        var totalR = 0L; var totalG = 0L; var totalB = 0L
        var pixelCount = 0
        // Steps over whole triplets only: the bound frame.size - 2 drops a trailing 1 or 2 bytes,
        // so a 7-byte frame yields i = 0 and 3, two pixels. Under 3 bytes the range is empty and
        // pixelCount stays 0.
        for (i in 0 until frame.size - 2 step 3) {
            // Masking with 0xFF reads each signed Byte as 0..255; without it bytes above 127 would
            // add negative values.
            totalR += frame[i].toLong() and 0xFF
            totalG += frame[i + 1].toLong() and 0xFF
            totalB += frame[i + 2].toLong() and 0xFF
            pixelCount++
        }
        if (pixelCount == 0) return

        // Integer division truncates, so each average stays within 0..255.
        val avgR = (totalR / pixelCount).toInt()
        val avgG = (totalG / pixelCount).toInt()
        val avgB = (totalB / pixelCount).toInt()

        // Convert RGB → CIE xy for Hue
        // Correct xy computation (sRGB → linear → XYZ → xy)
        // Hue 色域裁切（按灯型选 gamut，裁到点内或三角形最近点）
        val lid = strip.hueModelId.uppercase()
        // Unlisted model ids fall back to GAMUT_FULL.
        val gamut = when {
            // The first matching list wins; the id is uppercased first, so a lowercase model id in
            // the strip still matches.
            lid in arrayOf("LST001","LLC010","LLC011","LLC012","LLC006","LLC007","LLC013") -> LightUtils.GAMUT_A
            lid in arrayOf("LCT001","LCT007","LCT002","LCT003","LLM001") -> LightUtils.GAMUT_B
            lid in arrayOf("LCT010","LCT014","LCT011","LLC020","LST002") -> LightUtils.GAMUT_C
            else -> LightUtils.GAMUT_FULL
        }
        val r = avgR / 255f
        val g = avgG / 255f
        val b = avgB / 255f
        // Standard sRGB linearization: channel values up to 0.04045 are scaled linearly, larger
        // ones go through the 2.4 power curve, giving 0..1.
        val linR = if (r > 0.04045f) ((r + 0.055f) / 1.055f).pow(2.4f) else r / 12.92f
        val linG = if (g > 0.04045f) ((g + 0.055f) / 1.055f).pow(2.4f) else g / 12.92f
        val linB = if (b > 0.04045f) ((b + 0.055f) / 1.055f).pow(2.4f) else b / 12.92f
        // Worked example: white (255,255,255) gives linear 1,1,1, so X ≈ 0.9505, Y = 1.0, Z ≈
        // 1.0888, and x ≈ 0.3127, y ≈ 0.3290.
        val bigX = 0.649926f * linR + 0.103455f * linG + 0.197109f * linB
        val bigY = 0.234327f * linR + 0.743075f * linG + 0.022598f * linB
        val bigZ = 0.0f * linR + 0.053077f * linG + 1.035763f * linB
        // The 0.0001 offset keeps the divisor above zero for black, where X, Y and Z are all 0, so
        // x and y come out 0 rather than NaN.
        val sum = bigX + bigY + bigZ + 0.0001f
        var x = bigX / sum
        var y = bigY / sum

        // 判断 xy 是否落在色域三角形内（重心坐标）
        val red = gamut.first
        val green = gamut.second
        val blue = gamut.third
        val v1x = green.x - red.x
        val v1y = green.y - red.y
        val v2x = blue.x - red.x
        val v2y = blue.y - red.y
        val qx = x - red.x
        val qy = y - red.y
        // s and t weight xy along the red-to-green and red-to-blue edges; the point lies inside or
        // on the triangle exactly when both are non-negative and their sum is at most 1.
        val cross = v2y * v1x - v2x * v1y
        val s = (qx * v2y - qy * v2x) / cross
        val t = (v1x * qy - v1y * qx) / cross
        if (!(s >= 0f && t >= 0f && s + t <= 1f)) {
            // 在三角形外：取三条边上距离最近的点
            val p = XYPoint(x, y)
            // Each edge gives its nearest point; the comparisons are strict, so on equal distances
            // the red-green edge wins, then blue-red.
            var closest = LightUtils.closestPointOnSegment(red, green, p)
            val pointBlueRed = LightUtils.closestPointOnSegment(blue, red, p)
            val pointGreenBlue = LightUtils.closestPointOnSegment(green, blue, p)
            var lowest = LightUtils.distance(p, closest)
            val distBlueRed = LightUtils.distance(p, pointBlueRed)
            val distGreenBlue = LightUtils.distance(p, pointGreenBlue)
            if (distBlueRed < lowest) {
                closest = pointBlueRed
                lowest = distBlueRed
            }
            if (distGreenBlue < lowest) {
                closest = pointGreenBlue
            }
            x = closest.x
            y = closest.y
        }
        // Brightness is luminance Y scaled to 254 and clamped to 1..254; white from the example
        // above gives 254.
        val xy = floatArrayOf(x, y, (bigY * 254f).coerceIn(1f, 254f))
        val bri = xy[2].roundToInt()

        // Dark averages switch the light off: an average of 10 per channel linearizes to about
        // 0.003, Y × 254 ≈ 0.77, clamped to 1, which is below 5.
        val json = if (bri < 5) {
            """{"on":false,"transitiontime":0}"""
        } else {
            """{"on":true,"bri":$bri,"xy":[${xy[0]},${xy[1]}],"transitiontime":0}"""
        }

        // Send via Hue REST API (bridge IP + username + lightId)
        val url = "http://${strip.wledHost}/api/${strip.hueUsername}/lights/${strip.hueLightId}/state"
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "PUT"
            conn.setRequestProperty("Content-Type", "application/json")
            // Both timeouts are in milliseconds, and send blocks its caller until the bridge
            // replies or a timeout raises an exception.
            conn.connectTimeout = 200
            conn.readTimeout = 100
            conn.doOutput = true
            conn.outputStream.use { os ->
                os.write(json.toByteArray())
            }
            // Reading responseCode completes the request and waits for the bridge's reply; the
            // value itself is discarded.
            conn.responseCode
        } catch (_: Exception) {
            // Silently drop
        } finally {
            // Runs whether the PUT succeeded or threw, releasing the connection either way.
            conn?.disconnect()
        }
    }

    /**
     * Also acts as the start call: returning true enables send, and calling it again after close
     * re-enables sending.
     */
    override fun isConnected(): Boolean {
        if (strip.hueUsername.isBlank()) {
            Log.w("HueSender", "Bridge username is blank, cannot connect: ${strip.name}")
            return false
        }
        if (strip.hueLightId.isBlank()) {
            Log.w("HueSender", "Bridge lightId is blank, cannot connect: ${strip.name}")
            return false
        }
        running = true
        Log.i("HueSender", "Bridge sender ready: ${strip.name} -> ${strip.wledHost} light=${strip.hueLightId} (10 FPS limit)")
        return true
    }

    /**
     * Only blocks later sends; a send already past the running check runs to the end.
     */
    override fun close() {
        running = false
    }
}
