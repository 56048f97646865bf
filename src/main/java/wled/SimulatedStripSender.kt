/*
 * Takes RGB frames meant for one LED strip, sends nothing over the network, and reduces each frame
 * to averaged colour segments. The result is published per strip id in a map held in a
 * process-wide StateFlow in the companion object. isConnected() must be called first, because it
 * sets the connected flag and send() drops frames until then. close() clears the flag and removes
 * the strip's entry. Every update builds and assigns a new map, so collectors of frames see a new
 * value.
 */
package wled

import android.util.Log
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripPosition
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 模拟灯带发送器。
 *
 * 用于测试/调试模式：不真正发送网络请求，而是将接收到的 RGB 数据按灯带方向分段取平均色，
 * 转换为 [SimulatedFrame] 存入进程内单例 [frameStore]。
 *
 * 分段规则（基于 LED 索引均分）：
 * - 电视背部灯带均分为 4 组，其余方向整条为 1 组；
 * - 每组取平均色作为代表色。
 */
class SimulatedStripSender(override val strip: LedStrip) : DeviceConnection {
    private var connected = false
    private var frameCount = 0L

    /**
     * 推送一帧 RGB 数据。RGB 字节序为 R,G,B 连续排列，每 3 字节一个像素。
     * 数据按分段取平均色写入 [frameStore]。
     */
    override fun send(rgb: ByteArray) {
        // Frames arriving before isConnected() or after close() are dropped and not counted in
        // frameCount.
        if (!connected) return
        frameCount++
        val pixelCount = rgb.size / 3
        val segments = if (rgb.isEmpty()) {
            emptyList<LedSimulationSegment>()
        } else {
            // 按方向决定分段数：
            // 电视背部灯 = 4 段（按 LED 连续切分）；
            // 上下左右及全平均 = 1 段（整条灯带取一个平均色）。
            val startSegments = when (strip.position) {
                StripPosition.TV_BACK -> 4
                StripPosition.TOP,
                StripPosition.BOTTOM,
                StripPosition.LEFT,
                StripPosition.RIGHT,
                StripPosition.FULL_AVERAGE -> 1
            }
            if (startSegments <= 1) {
                listOf(LedSimulationSegment(0, pixelCount, averageColor(rgb, 0, pixelCount)))
            } else {
                // With 10 pixels and 4 segments, segSize is 2 and the ranges are [0,2), [2,4),
                // [4,6) and [6,10), because the last segment takes the remainder. With 2 pixels,
                // segSize becomes 1 and segments 2 and 3 are clamped onto [1,2), repeating the
                // last pixel.
                val segSize = (pixelCount / startSegments).coerceAtLeast(1)
                (0 until startSegments).map { seg ->
                    val startPx = (seg * segSize).coerceAtMost(pixelCount - 1)
                    val endPx = if (seg == startSegments - 1) pixelCount else (seg + 1) * segSize
                    val end = endPx.coerceAtMost(pixelCount)
                    LedSimulationSegment(startPx, end - startPx, averageColor(rgb, startPx, end))
                }
            }
        }
        val frame = SimulatedFrame(
            segments = segments,
            updatedAtMs = System.currentTimeMillis(),
            framesReceived = frameCount
        )
        // A copy of the current map carries over the other strips' entries, and assigning the new
        // map lets the StateFlow emit.
        val current = frameStore.value
        val updated = current.toMutableMap()
        updated[strip.id] = frame
        frameStore.value = updated
    }

    /** 将灯带标记为已连接，始终返回 true。 */
    override fun isConnected(): Boolean {
        // Checking the connection also connects, so callers must call this before send() has any
        // effect.
        connected = true
        Log.i(
            "SimulatedStripSender",
            "Simulated strip connected: ${strip.name} id=${strip.id} type=${strip.position} total=${strip.effectiveLedCount}"
        )
        return true
    }

    /** 关闭发送器并从 [frameStore] 中移除该灯带的帧数据。 */
    override fun close() {
        connected = false
        val current = frameStore.value
        // Removing the entry drops this strip from frames rather than leaving its last frame
        // visible.
        val updated = current.toMutableMap().apply { remove(strip.id) }
        frameStore.value = updated
        Log.i("SimulatedStripSender", "Simulated strip closed: ${strip.name} id=${strip.id} frames=$frameCount")
    }

    companion object {
        /**
         * 进程内共享的模拟帧存储。
         *
         * Key=灯带ID，Value=最新帧；灯带关闭时会移除对应条目。
         */
        val frameStore = MutableStateFlow<Map<Long, SimulatedFrame>>(emptyMap())

        /** [frameStore] 的只读视图。 */
        val frames: StateFlow<Map<Long, SimulatedFrame>> = frameStore.asStateFlow()

        /**
         * 计算 [from, to) 范围内 RGB 像素的平均色，返回 ARGB Int。
         * 字节区间自动限制在数组范围内；区间为空时返回黑色。
         */
        private fun averageColor(bytes: ByteArray, from: Int, to: Int): Int {
            // Pixel indices become byte offsets clamped to the array, and end is never below
            // start, so a reversed range averages nothing.
            val start = (from * 3).coerceIn(0, bytes.size)
            val end = (to * 3).coerceIn(start, bytes.size)
            var r = 0L
            var g = 0L
            var b = 0L
            var count = 0L
            var i = start
            // Only complete R,G,B triplets inside the range are summed.
            while (i + 2 < end) {
                // Masking with 0xFF reads a signed byte as 0..255, so byte -1 counts as 255.
                r += (bytes[i].toInt() and 0xFF).toLong()
                g += (bytes[i + 1].toInt() and 0xFF).toLong()
                b += (bytes[i + 2].toInt() and 0xFF).toLong()
                count += 1L
                i += 3
            }
            // An empty range yields opaque black (alpha 0xFF).
            if (count == 0L) return 0xFF000000.toInt()
            // Integer division truncates, so red values 10 and 11 average to 10.
            val rr = (r / count).toInt() and 0xFF
            val gg = (g / count).toInt() and 0xFF
            val bb = (b / count).toInt() and 0xFF
            return (0xFF shl 24) or (rr shl 16) or (gg shl 8) or bb
        }
    }
}
