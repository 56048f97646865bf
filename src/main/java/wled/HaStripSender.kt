package wled

import android.util.Log
import com.cytelor.ambient.data.LedStrip
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Drives an [LedStrip] through a Home Assistant light entity.
 *
 * Incoming frames are averaged to a single RGB before sending: HA light
 * entities only model one colour at a time, so the per-segment edges collapse
 * into one number. A background "ha-sender" thread picks up the latest colour.
 */
internal class HaStripSender(
    override val strip: LedStrip,
    private val haClient: HaClient,
) : DeviceConnection {

    /** Latest average RGB from [send] — cached here so the sender thread can
     *  always read the freshest colour. */
    private val lastPackedRgb = AtomicInteger(Int.MIN_VALUE)
    private val lastSendMillis = AtomicLong(0L)
    private val active = AtomicBoolean(false)
    private val senderStarted = AtomicBoolean(false)
    private val lastUpdateMillis = AtomicLong(0L)
    private val lastFailureLogMillis = AtomicLong(0L)
    private val lastSeenMillis = AtomicLong(0L)
    @Volatile
    private var senderThread: Thread? = null

    /**
     * Averages each whole RGB triple in chunks and ignores trailing 1 or 2 bytes; for example
     * [255,0,0, 0,0,255] averages to (127,0,127), packed 0x7F007F, because integer division
     * truncates.
     */
    override fun send(chunks: ByteArray) {
        // Frames are dropped until isConnected has found the entity and set active.
        if (!active.get()) return
        var sumR = 0L
        var sumG = 0L
        var sumB = 0L
        var count = 0
        var i = 0
        while (i + 2 < chunks.size) {
            // Extract bytes and mask to unsigned (0–255)
            val r = chunks[i].toInt() and 0xFF
            sumR += r
            val g = chunks[i + 1].toInt() and 0xFF
            sumG += g
            val b = chunks[i + 2].toInt() and 0xFF
            sumB += b
            i += 3
            count++
        }
        // Input with fewer than three bytes has no triple, so the cached colour stays unchanged.
        if (count == 0) return
        val r = (sumR / count).toInt().coerceIn(0, 255)
        val g = (sumG / count).toInt().coerceIn(0, 255)
        val b = (sumB / count).toInt().coerceIn(0, 255)
        // The packed value fits in 24 bits, so it never equals Int.MIN_VALUE, which marks "no
        // colour" at start and after close.
        val packed = (r shl 16) or (g shl 8) or b

        // The colour is cached before the rate check, so frames skipped by MIN_SEND_MS still
        // update what the sender reads.
        val now = System.currentTimeMillis()
        // Cache the freshest colour for the sender to read.
        lastPackedRgb.set(packed)
        // Rate-limit to MIN_SEND_MS.
        if (now - lastSendMillis.get() < MIN_SEND_MS) return
        lastSendMillis.set(now)

    }

    override fun isConnected(): Boolean {
        val haId = strip.haEntityId
        if (haId.isBlank()) {
            Log.w(TAG, "strip ${strip.name}: haEntityId 为空，跳过经 HA 下发")
            return false
        }
        val light = haClient.listLights().firstOrNull { it.entityId == haId }
        if (light == null) {
            Log.w(TAG, "strip ${strip.name}: HA 里找不到实体 $haId")
            return false
        }
        // unavailable：保持连接，等实体自己恢复
        if (light.state == "unavailable") {
            Log.w(TAG, "strip ${strip.name}: 实体 $haId 当前 unavailable，仍保持连接（等它恢复）")
        }
        haClient.cacheLight(light)
        // compareAndSet starts at most one sender thread per instance, even under repeated or
        // concurrent calls. close stops the thread and resets it, so reconnecting starts a new one.
        if (senderStarted.compareAndSet(false, true)) {
            senderThread = Thread({ runSender() }, "ha-sender-${strip.id}").apply {
                isDaemon = true
                priority = Thread.NORM_PRIORITY - 2
                start()
            }
        }
        active.set(true)
        Log.i(
            TAG,
            "strip ${strip.name}: 经 HA 下发已就绪 entity=$haId mode=${light.colorModes} " +
                "rgb=${light.supportsColor} 色温=${light.supportsColorTemp}(${light.minKelvin}~${light.maxKelvin}K)",
        )
        return true
    }

    /**
     * The "ha-sender" thread: every MIN_SEND_MS it takes the latest cached colour and, when it
     * differs from the last one HA accepted, turns the entity on with it (brightness from the
     * brightest channel, a transition as long as the gap). Idle while inactive; a failed call is
     * logged (rate-limited) and retried with the next colour read.
     */
    private fun runSender() {
        var lastSent = Int.MIN_VALUE
        while (true) {
            try {
                Thread.sleep(MIN_SEND_MS)
            } catch (e: InterruptedException) {
                return
            }
            if (!active.get()) {
                lastSent = Int.MIN_VALUE
                continue
            }
            val packed = lastPackedRgb.get()
            lastSeenMillis.set(System.currentTimeMillis())
            if (packed == Int.MIN_VALUE || packed == lastSent) continue
            val r = packed shr 16 and 0xFF
            val g = packed shr 8 and 0xFF
            val b = packed and 0xFF
            val brightnessPct = maxOf(r, g, b) * 100 / 255
            if (haClient.turnOn(strip.haEntityId, r, g, b, brightnessPct, MIN_SEND_MS / 1000.0)) {
                lastSent = packed
                lastUpdateMillis.set(System.currentTimeMillis())
            } else {
                logSendFailure(strip.haEntityId)
            }
        }
    }

    override fun close() {
        active.set(false)
        lastPackedRgb.set(Int.MIN_VALUE)
        val thread = senderThread
        senderThread = null
        senderStarted.set(false)
        thread?.interrupt()
    }

    fun logSendFailure(action: String) {
        val now = System.currentTimeMillis()
        val last = lastFailureLogMillis.get()
        // A zero timestamp means nothing has been logged yet, so the first failure is always
        // logged. After that, at most one warning appears per interval.
        if (last != 0L && now - last < FAILURE_LOG_INTERVAL_MS) return
        lastFailureLogMillis.set(now)
        Log.w(
            TAG,
            "下发失败（${FAILURE_LOG_INTERVAL_MS / 1000}s 内不重复） strip=${strip.name} " +
                "entity=$action base=${strip.haBaseUrl} 灯可能已离线或令牌失效",
        )
    }

    companion object {
        private const val TAG = "HaSender"
        /** Minimum gap between sends, ~2.5 Hz. */
        private const val MIN_SEND_MS = 400L
        /**
         * This is 300000 ms, shown as 300 s in the warning.
         */
        private const val FAILURE_LOG_INTERVAL_MS = 5 * 60_000L
    }
}
