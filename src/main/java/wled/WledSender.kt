/*
 * Turns packed RGB frames into UDP output for one WLED strip and keeps the controller in a state
 * that accepts it. processFrame rewrites each frame in place: it applies the no-signal fallback,
 * dark-scene holds or fades, colour boosts, per-LED blending against pixelState, and spatial
 * smoothing. send then pushes the frame through LightUtils.sendRealtimePixels. Power, segment and
 * config changes go over HTTP to /json/state and /json/cfg, with read-back checks in verifyDark,
 * isPowerOn and checkHealth. isConnected must run first, because it opens the socket, resolves the
 * address and sets connected, which every UDP path tests. Flags such as screenOn, userPowerOff and
 * paused are volatile so that writes from one thread are seen on the frame path.
 */
package wled

import android.util.Log
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.network.StripMode
import com.cytelor.ambient.service.ScreenCaptureService
import java.io.IOException
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

/**
 * strip supplies the host, port, LED start, bus index, position, mode and name used throughout;
 * config supplies the boost and smoothing factors that processFrame reads on every frame.
 */
class WledSender(override val strip: LedStrip, val config: AppConfig) : DeviceConnection {

    /**
     * Clamped to 1..2048 and fixed for the life of the object: an effectiveLedCount of 0 gives 1,
     * and 3000 gives 2048. The number of LEDs actually sent is activeLedCount, which can move away
     * from this value.
     */
    val ledCount: Int = strip.effectiveLedCount.coerceIn(1, 2048)
    /**
     * Starts at ledCount. ensureWledConfig and checkHealth overwrite it with the bus length read
     * from WLED, and frameLedCount caps every frame at it, so a change takes effect on the next
     * frame.
     */
    @Volatile var activeLedCount: Int = ledCount
    /**
     * Per-LED history of the last output, one [r, g, b] array per LED, used as the previous value
     * for blending and fading. ensurePixelBuffer only ever grows it.
     */
    var pixelState: Array<IntArray> = Array(if (ledCount < 1) 1 else ledCount) { IntArray(3) }
    /**
     * Created once in isConnected and reused across reconnects; close nulls it together with
     * address.
     */
    var socket: DatagramSocket? = null
    var address: InetAddress? = null
    /**
     * fadeFrames counts down the frames left in a fade-in ramp of fadeLength frames. While it is
     * positive, processFrame scales each blended pixel by the fraction of the ramp already done.
     */
    var fadeFrames = 0
    var fadeLength = 0
    /**
     * While positive, each processed frame takes at least 0.9 of its colour from the history and
     * decrements this counter by one.
     */
    var holdFrames = 0
    /**
     * Counts frames where LED 0 had a bright source (luma above 25) but came out near black (below
     * 8). Above 45, the history is pulled halfway toward the current output.
     */
    var flickerStreak = 0

    /**
     * When false, send turns into a rate-limited black keep-alive, and forcePowerOn,
     * scheduleCapture and the power-on step in isConnected are skipped.
     */
    @Volatile var screenOn = true

    @Volatile var paused = false

    @Volatile var lastSeenType = -1

    @Volatile var lastSeenPosition = -1

    @Volatile var lastPostTime = 0L

    @Volatile var standbyFlag = false

    /**
     * Set by applyUserPower. While true, send and blackoutKeepAlive send nothing, forcePowerOn
     * refuses, and checkHealth pushes the off command instead of its other repairs.
     */
    @Volatile var userPowerOff = false

    /**
     * When true, processFrame cancels any no-signal fallback on every frame, whatever the scene.
     */
    @Volatile var usbCapture = false

    /**
     * Makes checkHealth log an external power-off only once; it clears when WLED reports on again.
     */
    @Volatile var powerOffNoticed = false

    /**
     * Chooses which dark-scene branch processFrame takes: with fade on, dark scenes hold or fade
     * by strip position; with fade off, non-edge strips hold for 14 frames and then fade.
     */
    @Volatile var fadeEnabled = true

    /**
     * Keeps blackoutKeepAlive to at most one black frame every 3000 ms.
     */
    @Volatile var lastKeepAliveTime = 0L
    /**
     * These three fields cache the string built by buildFallbackCommand, together with the
     * transition it was built for and when it was built. The string is reused for 10 s.
     */
    @Volatile var cachedFallbackCommand: String? = null
    @Volatile var fallbackTransition = -1
    @Volatile var fallbackSetTime = 0L
    /**
     * When set and the scene is dark, processFrame decays dark pixels from the history and
     * multiplies the remaining pixels by 6 before normal blending.
     */
    @Volatile var boostDarkColors = false
    /** Resume after a power-off (forceAllWledOn): a power-on was asked for, and the frame rate and count start over. */
    @Volatile var powerOnRequested = false
    @Volatile var targetFps = 0
    @Volatile var currentFps = 0
    @Volatile var frameCounter = 0

    /**
     * Timeout argument passed with every steady UDP frame from send and the screen-off keep-alive;
     * clearLatchedRealtime logs it as seconds.
     */
    @Volatile var steadyTimeout = 15
    /**
     * Number of consecutive dark frames. Any frame that skips the dark branch resets it to 0, and
     * the thresholds in processFrame (4 and 15 frames) are tested against it.
     */
    var lastLowRgbFrames = 0
    /**
     * Set to 0 while the no-signal fallback is not engaged; otherwise holds the time it engaged,
     * so the engage log line is written only once per episode.
     */
    var noSignalSince = 0L
    @Volatile var fallbackActive = false
    @Volatile var connected = false
    /**
     * Time of the last UDP frame. checkHealth derives the frame age from it and reports
     * stale_frames once that age exceeds 10 s while connected with the screen on.
     */
    @Volatile var lastSendTime = 0L
    /**
     * Together, captureCooldown and captureInFlight keep scheduleCapture to one queued task and at
     * most one start per 30 s.
     */
    val captureCooldown = 30_000L
    val captureInFlight = AtomicBoolean(false)
    /**
     * Values below 3 turn the no-signal fallback off. At 3 or more, a dark frame that comes this
     * many seconds after the last bright frame is replaced by the fallback colour.
     */
    @Volatile var noSignalHoldSeconds = 0
    @Volatile var recipe = "cozy_warm"
    /**
     * Packed as 0xRRGGBB and scaled by fallbackBrightness, which is a percentage clamped to 1..100
     * when used.
     */
    @Volatile var fallbackColor = 0xFF9329
    @Volatile var fallbackBrightness = 20
    @Volatile var lastCaptureStart = 0L
    /**
     * Set on every successful connect; scheduleCapture stays idle for the first 60 s after it.
     */
    @Volatile var connectedAt = 0L
    @Volatile var lastProfileLog = 0L
    /**
     * A single worker thread created on first use. close also touches it, so it is created there
     * if it was never used.
     */
    val executor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     * Sends one frame with the given priority and timeout, skipping all of send's screen, pause
     * and power gates. Callers pass rgb = null where they want a black clear (see the log in
     * isConnected). Every exception is swallowed, so a failed send only leaves lastSendTime
     * unchanged.
     */
    @Synchronized
    fun sendPixels(rgb: Array<IntArray>?, priority: Int, timeout: Int) {
        if (!connected) return
        val addr = address ?: return
        val sock = socket ?: return
        try {
            val count = activeLedCount
            // Packs 3 bytes per LED up to activeLedCount. LEDs past the end of the frame stay 0:
            // with count 4 and a 2-LED frame, bytes 6..11 are zero. toByte keeps the low 8 bits,
            // so 255 is stored as the byte -1.
            val payload = rgb?.let { frame ->
                ByteArray(count * 3).also { bytes ->
                    for (i in 0 until count) {
                        val j = i * 3
                        if (i < frame.size) {
                            bytes[j] = frame[i][0].toByte()
                            bytes[j + 1] = frame[i][1].toByte()
                            bytes[j + 2] = frame[i][2].toByte()
                        }
                    }
                }
            }
            // Unlike send, this passes wledLedStart without clamping it to 0 or more.
            LightUtils.sendRealtimePixels(sock, addr, strip.wledPort, count, payload, timeout, priority, strip.wledLedStart)
            lastSendTime = System.currentTimeMillis()
        } catch (e: Exception) {
        }
    }

    /**
     * The gates run in a fixed order: external control, pause and user power-off drop the frame
     * silently. A screen-off state becomes a keep-alive, so the strip keeps getting black frames
     * instead of nothing.
     */
    @Synchronized
    override fun send(rgb: ByteArray) {
        if (ScreenCaptureService.externalControlActive) return
        if (paused) return
        if (userPowerOff) return
        if (!screenOn) {
            blackoutKeepAlive()
            return
        }
        if (!connected) return
        val addr = address ?: return
        val sock = socket ?: return
        try {
            // The frame is sent at the smaller of its own LED count and activeLedCount, and the
            // buffer is not copied.
            val count = frameLedCount(rgb)
            LightUtils.sendRealtimePixels(sock, addr, strip.wledPort, count, rgb, steadyTimeout, 1, strip.wledLedStart.coerceAtLeast(0))
            lastSendTime = System.currentTimeMillis()
            // Runs after each successful send; scheduleCapture applies its own time and in-flight
            // limits.
            scheduleCapture()
        } catch (e: Exception) {
        }
    }

    /**
     * Connects lazily. Once connected it returns true at once without probing again, so only close
     * or a failed connect makes the next call repeat the whole sequence.
     */
    override fun isConnected(): Boolean {
        if (!connected) {
            try {
                // An HTTP probe of /json/info runs first, so an unreachable host fails within
                // about 1.2 s before any socket is opened.
                if (!isReachable(strip.wledHost)) {
                    Log.w("WledSender", "Connect aborted: WLED unreachable at ${strip.wledHost}")
                    return false
                }
                if (socket == null) {
                    // The socket is created once with a 500 ms receive timeout and kept across
                    // reconnects, because close is the only place that releases it.
                    socket = DatagramSocket().apply { broadcast = false }
                    socket!!.soTimeout = 500
                }
                address = InetAddress.getByName(strip.wledHost)
                connected = true
                connectedAt = System.currentTimeMillis()
                // Clears the smoothing history and counters so colours from before a disconnect
                // are not blended into the first new frames.
                resetState()
                Log.i("WledSender", "Connected: ${strip.name} -> ${strip.wledHost}:${strip.wledPort}")
                var resetOffStripOnce = false
                // forcePowerOn returns true only when it found WLED off and posted on. That result
                // decides whether a single black UDP frame is sent at the end.
                if (!userPowerOff && screenOn) {
                    resetOffStripOnce = forcePowerOn()
                } else {
                    Log.i(
                        "WledSender",
                        "Connect skip forcePowerOn (userPowerOff=$userPowerOff isScreenOn=$screenOn)"
                    )
                }
                // The order is: drop any latched live mode, patch the live and bus config
                // (throttled per host), then set the segments black and check by read-back.
                // Ambient state is skipped while powered off by the user or with the screen off.
                clearLatchedRealtime()
                ensureWledConfig()
                if (!userPowerOff && screenOn) {
                    ensureAmbientState()
                }
                if (resetOffStripOnce) {
                    Log.i("WledSender", "FLICKER_DBG: WLED was off, single black UDP clear")
                    sendPixels(null, priority = 1, timeout = 15)
                }
            } catch (e: Exception) {
                Log.w("WledSender", "Connect failed for ${strip.name}: ${e.message}")
                // Any exception leaves connected false, so the next call runs the full sequence
                // again.
                connected = false
                return false
            }
        }
        return true
    }

    /**
     * Releases the socket and marks the sender disconnected; the executor is shut down and is not
     * recreated afterwards.
     */
    override fun close() {
        try {
            socket?.close()
        } catch (e: Exception) {
        }
        socket = null
        address = null
        connected = false
        try {
            executor.shutdownNow()
        } catch (e: Exception) {
        }
    }

    /**
     * Rewrites rgb in place for sending: it scans the whole frame, then may replace it with the
     * fallback colour, hold or fade it, boost colours, blend each LED with pixelState, and smooth
     * across neighbours. Each early return skips every later stage. rgb must hold at least 3
     * bytes, because frameLedCount never returns less than 1.
     */
    fun processFrame(rgb: ByteArray) {
        val count = frameLedCount(rgb)
        ensurePixelBuffer(count)
        val now = System.currentTimeMillis()
        val scanCount = frameLedCount(rgb)
        var frameLuma = 0
        var frameChroma = 0
        // Collects the brightest LED's luma and the largest per-LED channel spread. Both are frame
        // maxima, so one bright or coloured LED marks the whole scene as not dark.
        for (i in 0 until scanCount) {
            val k = i * 3
            val r = rgb[k].toInt() and 255
            val g = rgb[k + 1].toInt() and 255
            val b = rgb[k + 2].toInt() and 255
            // The weights 77 + 150 + 29 add up to 256, so shifting right by 8 gives a 0..255 luma:
            // pure red (255, 0, 0) gives 19635 >> 8 = 76.
            val luma = (r * 77 + g * 150 + b * 29) shr 8
            if (luma > frameLuma) frameLuma = luma
            val chroma = maxOf(r, g, b) - minOf(r, g, b)
            if (chroma > frameChroma) frameChroma = chroma
        }
        // The scene is dark only when every LED has luma below 10 and channel spread below 12.
        val sceneIsDark = frameLuma < 10 && frameChroma < 12
        val sceneIsAverageAmbient = strip.position == StripPosition.FULL_AVERAGE && screenOn
        val sceneIsEdge = strip.position == StripPosition.TV_BACK ||
                strip.position == StripPosition.TOP || strip.position == StripPosition.BOTTOM ||
                strip.position == StripPosition.LEFT || strip.position == StripPosition.RIGHT
        // USB capture turns the fallback off for each frame and clears its start time, so it
        // cannot engage while usbCapture is set.
        if (usbCapture) {
            if (fallbackActive) {
                fallbackActive = false
                Log.i("WledSender", "NO_SIGNAL_FALLBACK bypassed (USB capture) strip=${strip.name}")
            }
            noSignalSince = 0L
        } else if (noSignalHoldSeconds >= 3) {
            val holdMs = noSignalHoldSeconds * 1000L
            // quietMs is measured from the last non-dark frame and stays 0 while lastBrightTime is
            // 0. resetState sets lastBrightTime to now, so the hold restarts after each reset.
            val quietMs = if (lastBrightTime > 0) now - lastBrightTime else 0L
            val sceneQuiet = sceneIsDark
            // Example: with a 5 s hold and the last bright frame 6 s ago, a dark frame engages the
            // fallback. A dark frame only 2 s after brightness matches neither branch and leaves
            // the fallback state as it was.
            if (sceneQuiet && quietMs >= holdMs) {
                if (noSignalSince == 0L) {
                    noSignalSince = now
                    Log.i("WledSender", "NO_SIGNAL_FALLBACK engaged strip=${strip.name} quietMs=$quietMs hold=${noSignalHoldSeconds}s recipe=$recipe brightness=$fallbackBrightness%")
                }
                fallbackActive = true
                val limit = frameLedCount(rgb)
                // Each channel of fallbackColor is scaled by the brightness percentage and
                // truncated: 0xFF9329 at 20% gives (51, 29, 8).
                val brightness = fallbackBrightness.coerceIn(1, 100) / 100f
                val color = fallbackColor
                val fr = (((color shr 16) and 0xFF) * brightness).toInt().coerceIn(0, 255)
                val fg = (((color shr 8) and 0xFF) * brightness).toInt().coerceIn(0, 255)
                val fb = ((color and 0xFF) * brightness).toInt().coerceIn(0, 255)
                for (i in 0 until limit) {
                    val b = i * 3
                    rgb[b] = fr.toByte()
                    rgb[b + 1] = fg.toByte()
                    rgb[b + 2] = fb.toByte()
                }
                // Returns without writing pixelState, so the history still holds the colours from
                // before the fallback when real frames resume.
                return
            } else if (!sceneQuiet) {
                if (fallbackActive) {
                    fallbackActive = false
                    Log.i("WledSender", "NO_SIGNAL_FALLBACK released strip=${strip.name}")
                }
                noSignalSince = 0L
            }
        } else if (noSignalSince != 0L || fallbackActive) {
            noSignalSince = 0L
            fallbackActive = false
            Log.i("WledSender", "NO_SIGNAL_FALLBACK cleared (disabled) strip=${strip.name}")
        }
        // With fade off, a dark frame on a non-edge strip repeats the stored colours for the first
        // 14 dark frames. From the 15th frame on, it fades the history by 30% per frame.
        if (!fadeEnabled && sceneIsDark && !sceneIsEdge) {
            lastLowRgbFrames++
            if (lastLowRgbFrames >= 15) {
                fadeToBlack(rgb, 0.3f)
                return
            }
            for (i in 0 until count) {
                val byteIndex = i * 3
                val stored = pixelState[i]
                rgb[byteIndex] = stored[0].toByte()
                rgb[byteIndex + 1] = stored[1].toByte()
                rgb[byteIndex + 2] = stored[2].toByte()
            }
            return
        }
        // Dark pixels decay from their history and keep 58%, updating pixelState. Other pixels are
        // multiplied by 6 and capped, so 10 becomes 60 and 50 becomes 255. The result then goes on
        // through the blending below.
        if (boostDarkColors && sceneIsDark) {
            for (i in 0 until count) {
                val k = i * 3
                val r = rgb[k].toInt() and 255
                val g = rgb[k + 1].toInt() and 255
                val b = rgb[k + 2].toInt() and 255
                if (isDark(r, g, b)) {
                    val prev = pixelState[i]
                    val out = dimColor(prev[0], prev[1], prev[2], 0.42f)
                    rgb[k] = out.first.toByte()
                    rgb[k + 1] = out.second.toByte()
                    rgb[k + 2] = out.third.toByte()
                    pixelState[i][0] = out.first
                    pixelState[i][1] = out.second
                    pixelState[i][2] = out.third
                } else {
                    rgb[k] = minOf(r * 6, 255).toByte()
                    rgb[k + 1] = minOf(g * 6, 255).toByte()
                    rgb[k + 2] = minOf(b * 6, 255).toByte()
                }
            }
        }
        // With fade on, a dark scene on a FULL_AVERAGE strip with the screen on repeats the last
        // colours. Edge strips fade immediately, keeping 38% per frame, and other strips wait for
        // the test below.
        if (fadeEnabled && sceneIsDark) {
            if (sceneIsAverageAmbient) {
                lastLowRgbFrames++
                for (i in 0 until count) {
                    val index = i * 3
                    val current = pixelState[i]
                    rgb[index] = current[0].toByte()
                    rgb[index + 1] = current[1].toByte()
                    rgb[index + 2] = current[2].toByte()
                }
                return
            }
            if (sceneIsEdge) {
                lastLowRgbFrames++
                fadeToBlack(rgb, 0.62f)
                return
            }
            lastLowRgbFrames++
            if (lastLowRgbFrames >= 4 && now - lastBrightTime >= 350L) {
                // Logs only on the frame where the streak reaches 4, not on every fading frame.
                if (lastLowRgbFrames == 4) {
                    Log.i("WledSender", "FLICKER_DBG: fade-to-black (streak=$lastLowRgbFrames)")
                }
                fadeToBlack(rgb, 0.3f)
                return
            }
        } else {
            // Any frame outside the fade-on dark branch restarts the dark streak, but only a
            // non-dark frame moves lastBrightTime.
            lastLowRgbFrames = 0
            if (!sceneIsDark) {
                lastBrightTime = now
            }
        }
        // The factors are read from config on every frame, so a settings change applies from the
        // next frame. blendUp and blendDown are the share of the previous colour kept when luma
        // rises or falls.
        val brightnessBoost = config.brightnessBoost
        val saturationBoost = config.saturationBoost
        var blendUp = config.smoothingUp
        val blendDown = config.smoothingDown
        var holdSmoothing = 0.0f
        if (holdFrames > 0) {
            holdSmoothing = 0.9f
            holdFrames--
        }
        // fadeWindow is at least 1 so the ramp never divides by zero. Example: with fadeFrames 3
        // and fadeLength 4, the next three frames scale by 0.5, 0.75 and 1.0.
        val fadeWindow = if (fadeLength < 1) 1 else fadeLength
        var blendScale = 1.0f
        if (fadeFrames > 0) {
            fadeFrames--
            blendScale = (1.0f - (fadeFrames.toFloat() / fadeWindow.toFloat())).coerceIn(0.0f, 1.0f)
        }
        for (i in 0 until count) {
            val srcR = rgb[i * 3].toInt() and 255
            val srcG = rgb[i * 3 + 1].toInt() and 255
            val srcB = rgb[i * 3 + 2].toInt() and 255
            val pixelDark = isDark(srcR, srcG, srcB)
            if (pixelDark) {
                // A dark pixel on an average-ambient strip with the screen on repeats its stored
                // colour. On other strips it decays from history, keeping 38% on edges and 58%
                // elsewhere.
                if (sceneIsAverageAmbient) {
                    val q = pixelState[i]
                    rgb[i * 3] = q[0].toByte()
                    rgb[i * 3 + 1] = q[1].toByte()
                    rgb[i * 3 + 2] = q[2].toByte()
                } else {
                    val darkKeep = if (sceneIsEdge) 0.62f else 0.42f
                    val fadeState = pixelState[i]
                    val darkPixel = dimColor(fadeState[0], fadeState[1], fadeState[2], darkKeep)
                    pixelState[i][0] = darkPixel.first
                    pixelState[i][1] = darkPixel.second
                    pixelState[i][2] = darkPixel.third
                    rgb[i * 3] = darkPixel.first.toByte()
                    rgb[i * 3 + 1] = darkPixel.second.toByte()
                    rgb[i * 3 + 2] = darkPixel.third.toByte()
                    // LED 0 acts as the flicker probe: if its decayed value still has luma above
                    // 12, the flicker streak resets.
                    if (i == 0) {
                        val newFrameLum = (darkPixel.first * 77 + darkPixel.second * 150 + darkPixel.third * 29) shr 8
                        if (newFrameLum > 12) flickerStreak = 0
                    }
                }
            } else {
                var r = srcR
                var g = srcG
                var b = srcB
                // Brightness boost applies only above 1.0, with each channel truncated and capped
                // at 255.
                if (brightnessBoost > 1.0f) {
                    r = (r * brightnessBoost).toInt(); if (r > 255) r = 255
                    g = (g * brightnessBoost).toInt(); if (g > 255) g = 255
                    b = (b * brightnessBoost).toInt(); if (b > 255) b = 255
                }
                if (saturationBoost > 1.001f) {
                    val maxC = maxOf(r, g, b); val minC = minOf(r, g, b)
                    if (maxC >= 8 || maxC - minC >= 8) {
                        val chroma = maxC - minC
                        // Only pixels with a channel spread of 8 or more are pushed away from
                        // grey, so near-grey pixels keep their hue. Example: (200, 100, 50) with
                        // saturationBoost 1.2 gives boost (0.75 × 0.3 + 0.85) × 1.2 = 1.29 and
                        // grey 116.67, so the result is (224, 95, 30).
                        if (chroma >= 8) {
                            val grey = (r + g + b) / 3.0f
                            val boost = (chroma.toFloat() / maxOf(maxC, 1) * 0.3f + 0.85f) * saturationBoost
                            // Push each channel away from the grey mean
                            val r2 = (r - grey) * boost + grey
                            val g2 = (g - grey) * boost + grey
                            val b2 = (b - grey) * boost + grey
                            r = r2.coerceIn(0.0f, 255.0f).toInt()
                            g = g2.coerceIn(0.0f, 255.0f).toInt()
                            b = b2.coerceIn(0.0f, 255.0f).toInt()
                        }
                    }
                }
                val newLum = (r * 77 + g * 150 + b * 29) shr 8
                val oldLum = (pixelState[i][0] * 77 + pixelState[i][1] * 150 + pixelState[i][2] * 29) shr 8
                // change is the weight given to the previous colour. Jumps in luma of more than 40
                // or more than 18 raise it to at least 0.72 or 0.55. Example: old black, new 200,
                // change 0.72 gives 0.28 × 200 = 56 on this frame.
                var change = if (newLum >= oldLum) blendUp else blendDown
                val lumDiff = newLum - oldLum
                if (lumDiff > 40) change = maxOf(change, 0.72f) else if (lumDiff > 18) change = maxOf(change, 0.55f)
                if (holdSmoothing > 0.0f) change = maxOf(change, holdSmoothing)
                if (change > 0.0f) {
                    r = ((change * pixelState[i][0]) + ((1 - change) * r)).roundToInt()
                    g = ((change * pixelState[i][1]) + ((1 - change) * g)).roundToInt()
                    b = ((change * pixelState[i][2]) + ((1 - change) * b)).roundToInt()
                }
                // The fade-in scale is applied after blending, and the scaled value is stored. The
                // next frame therefore blends from the dimmer value and the ramp builds on itself.
                if (blendScale < 1.0f) {
                    r = (r * blendScale).roundToInt()
                    g = (g * blendScale).roundToInt()
                    b = (b * blendScale).roundToInt()
                }
                pixelState[i][0] = r
                pixelState[i][1] = g
                pixelState[i][2] = b
                rgb[i * 3] = r.toByte()
                rgb[i * 3 + 1] = g.toByte()
                rgb[i * 3 + 2] = b.toByte()
                // The probe counts frames where LED 0's source luma is above 25 but the output is
                // below 8. Output above 12 clears the count, and values in between leave it
                // unchanged.
                if (i == 0) {
                    val afterLum = (r * 77 + g * 150 + b * 29) shr 8
                    val srcLum = (srcR * 77 + srcG * 150 + srcB * 29) shr 8
                    if (srcLum > 25 && afterLum < 8) {
                        flickerStreak++
                    } else if (afterLum > 12) {
                        flickerStreak = 0
                    }
                }
            }
        }
        // After 46 such frames, every LED's history is set to the mean of the current output and
        // the old history; the outgoing frame itself is not changed. Example: output 4 and history
        // 100 give 52.
        if (flickerStreak > 45) {
            flickerStreak = 0
            Log.i("WledSender", "FLICKER_DBG: EMA soft recovery (blend 50%)")
            for (i in 0 until count) {
                val j = i * 3
                for (ch in 0 until 3) {
                    val cur = rgb[j + ch].toInt() and 255
                    val ema = pixelState[i][ch]
                    val blended = (cur + ema) / 2
                    pixelState[i][ch] = blended.coerceIn(0, 255)
                }
            }
        }
        // Applies a 1-7-1 weighted average across neighbouring LEDs. TV_BACK wraps around at both
        // ends; other strips weight the missing neighbour 0, so their end LEDs divide by 8. LEDs
        // whose brightest channel is 20 or less pass through unchanged. Example: neighbours 100
        // around 200 give (100 + 1400 + 100) / 9 = 177.
        if (config.spatialSmoothing && count >= 3) {
            val wrapHint = if (strip.position == StripPosition.TV_BACK) 1 else 0
            val limit = count
            if (limit >= 2) {
                // All results go into separate buffers, so every LED is averaged with its
                // neighbours' unsmoothed values rather than values already smoothed on this pass.
                val outBufferR = IntArray(limit)
                val outBufferG = IntArray(limit)
                val outBufferB = IntArray(limit)
                for (i in 0 until limit) {
                    val k = i * 3
                    val r = rgb[k].toInt() and 255
                    val g = rgb[k + 1].toInt() and 255
                    val b = rgb[k + 2].toInt() and 255
                    if (maxOf(r, g, b) <= 20) {
                        outBufferR[i] = r
                        outBufferG[i] = g
                        outBufferB[i] = b
                        continue
                    }
                    val prev = if (wrapHint != 0) (i - 1 + limit) % limit else maxOf(0, i - 1)
                    val next = if (wrapHint != 0) (i + 1) % limit else minOf(i + 1, limit - 1)
                    val kp = prev * 3
                    val kn = next * 3
                    val prevW = if (i == 0 && wrapHint == 0) 0 else 1
                    val nextW = if (i == limit - 1 && wrapHint == 0) 0 else 1
                    val total = 7 + prevW + nextW
                    var sumR = r * 7
                    var sumG = g * 7
                    var sumB = b * 7
                    if (prevW > 0) {
                        sumR += (rgb[kp].toInt() and 255) * prevW
                        sumG += (rgb[kp + 1].toInt() and 255) * prevW
                        sumB += (rgb[kp + 2].toInt() and 255) * prevW
                    }
                    if (nextW > 0) {
                        sumR += (rgb[kn].toInt() and 255) * nextW
                        sumG += (rgb[kn + 1].toInt() and 255) * nextW
                        sumB += (rgb[kn + 2].toInt() and 255) * nextW
                    }
                    outBufferR[i] = (sumR / total).coerceIn(0, 255)
                    outBufferG[i] = (sumG / total).coerceIn(0, 255)
                    outBufferB[i] = (sumB / total).coerceIn(0, 255)
                }
                for (i in 0 until limit) {
                    val k = i * 3
                    rgb[k] = outBufferR[i].toByte()
                    rgb[k + 1] = outBufferG[i].toByte()
                    rgb[k + 2] = outBufferB[i].toByte()
                }
            }
            // Once smoothing has run, the smoothed output replaces the history, so the next frame
            // blends from what was actually sent.
            for (i in 0 until limit) {
                val stored = pixelState[i]
                val k = i * 3
                stored[0] = rgb[k].toInt() and 255
                stored[1] = rgb[k + 1].toInt() and 255
                stored[2] = rgb[k + 2].toInt() and 255
            }
        }
        val nowMs = System.currentTimeMillis()
        // Logs LED 0's colour and the current factors at most once per 30 s.
        if (nowMs - lastProfileLog > 30_000) {
            lastProfileLog = nowMs
            val pr = rgb[0].toInt() and 255
            val pg = rgb[1].toInt() and 255
            val pb = rgb[2].toInt() and 255
            val chroma = maxOf(pr, pg, pb) - minOf(pr, pg, pb)
            Log.i("WledSender", "Color profile: sat=${saturationBoost}x smooth=${blendUp}/${blendDown} chroma=$chroma rgb=($pr,$pg,$pb)")
        }
    }

    /**
     * Returns true or false from the state's "on" field, with a missing field read as false. Any
     * failure returns null, which is why callers test for == false to require a confirmed off.
     */
    fun isPowerOn(): Boolean? {
        return try {
            val conn = URL("http://${strip.wledHost}/json/state").openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 1200
            conn.readTimeout = 1200
            conn.useCaches = false
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()
            JSONObject(body).optBoolean("on", false)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * userPowerOff is set before any network call, so send stops at once. Turning on posts on with
     * brightness 255 and lor 0, then blacks the segments. Turning off sends a black UDP frame,
     * then makes up to 3 attempts to post the off command, each checked with isPowerOn. Both ways
     * end with resetState, and the calling thread blocks through the sleeps.
     */
    fun applyUserPower(on: Boolean) {
        userPowerOff = !on
        if (on) {
            try {
                postState("{\"on\":true,\"bri\":255,\"lor\":0,\"transition\":7}")
                ensureAmbientState()
                Log.i("WledSender", "applyUserPower ${strip.name}: ON")
            } catch (e: Exception) {
                Log.w("WledSender", "applyUserPower ON ${strip.name}: ${e.message}")
            }
            resetState()
        } else {
            sendPixels(null, priority = 2, timeout = 1)
            try { Thread.sleep(100) } catch (e: InterruptedException) {}
            for (i in 1..3) {
                try {
                    // buildFallbackCommand may return its cached string, so retries within 10 s do
                    // not fetch the segment list again.
                    postState(buildFallbackCommand(7))
                    try { Thread.sleep(120) } catch (e: InterruptedException) {}
                    if (isPowerOn() == false) {
                        Log.i("WledSender", "applyUserPower ${strip.name}: OFF verified attempt=$i")
                        resetState()
                        return
                    }
                } catch (e: Exception) {
                    Log.w("WledSender", "applyUserPower OFF ${strip.name} attempt=$i: ${e.message}")
                }
            }
            Log.w("WledSender", "applyUserPower ${strip.name}: OFF best-effort")
            resetState()
        }
    }

    /**
     * Blacks the strip out in three steps, each in its own try so a failure does not skip the
     * rest. First the segments go black with transition 3 and a 340 ms wait. Then a black UDP
     * frame goes out at priority 3. Last, every reported segment is set black with transition 0
     * and checked by read-back. ensureAmbientState runs only when that check fails.
     */
    fun blackoutForHandoff() {
        try {
            postState("{\"lor\":0,\"live\":false,\"transition\":3,\"seg\":[{\"id\":0,\"fx\":0,\"col\":[[0,0,0,0]]}]}")
            Thread.sleep(340)
        } catch (_: Exception) {
        }
        try {
            sendPixels(null, priority = 3, timeout = 1)
        } catch (_: Exception) {
        }
        try {
            postState("{\"lor\":0,\"live\":false,\"transition\":0,\"seg\":${fetchSegments()}}")
            val dark = verifyDark()
            Log.i("WledSender", "blackoutForHandoff ${strip.name}: reason=stopCapture fallback=black verified=$dark")
            if (!dark) ensureAmbientState()
        } catch (e: Exception) {
            Log.w("WledSender", "blackoutForHandoff ${strip.name}: ${e.message}")
        }
    }

    /**
     * send calls this while holding the same monitor, which a JVM monitor allows the same thread
     * to re-enter. lastKeepAliveTime is updated before sending, so a failed send still waits the
     * full 3 s before trying again.
     */
    @Synchronized
    fun blackoutKeepAlive() {
        if (userPowerOff) return
        if (!connected) return
        val now = System.currentTimeMillis()
        if (now - lastKeepAliveTime < 3000) return
        lastKeepAliveTime = now
        try {
            sendPixels(null, priority = 2, timeout = steadyTimeout)
            lastSendTime = now
        } catch (e: Exception) {
            Log.w("WledSender", "blackoutKeepAlive ${strip.name}: ${e.message}")
        }
    }

    /**
     * Builds the off command: on false, live false, brightness 0, lor 0 and black segments.
     * Example: a call at t = 0 with 7 builds the string; a call at t = 5 s with 7 reuses it; a
     * call at t = 5 s with 0 builds it again.
     */
    fun buildFallbackCommand(transitionDs: Int): String {
        val now = System.currentTimeMillis()
        val cached = cachedFallbackCommand
        if (cached != null && fallbackTransition == transitionDs && now - fallbackSetTime < 10000) {
            return cached
        }
        val command = "{\"on\":false,\"live\":false,\"bri\":0,\"transition\":$transitionDs,\"lor\":0,\"seg\":${fetchSegments()}}"
        cachedFallbackCommand = command
        fallbackTransition = transitionDs
        fallbackSetTime = now
        return command
    }

    /**
     * Builds one black segment entry for each entry in the device's seg array, using the array
     * positions 0..n-1 as ids. A missing seg array gives one entry, and any failure returns the
     * single-segment string.
     */
    fun fetchSegments(): String {
        try {
            val conn = URL("http://${strip.wledHost}/json/state").openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 1200
            conn.readTimeout = 1200
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val root = JSONObject(body)
            conn.disconnect()
            val segs = root.optJSONArray("seg")
            val count = segs?.length() ?: 1
            val sb = StringBuilder()
            sb.append('[')
            for (i in 0 until count) {
                if (i > 0) sb.append(',')
                sb.append("{\"id\":$i,\"fx\":0,\"pal\":0,\"col\":[[0,0,0,0],[0,0,0,0],[0,0,0,0]]}")
            }
            sb.append(']')
            return sb.toString()
        } catch (e: Exception) {
            return "[{\"id\":0,\"fx\":0,\"pal\":0,\"col\":[[0,0,0,0],[0,0,0,0],[0,0,0,0]]}]"
        }
    }

    /**
     * Posts a seg entry whose n field is SYMI_APP; yieldToPeer posts SYMI_MIBOX the same way.
     * Failures in either are only logged.
     */
    fun claimOwnership() {
        try {
            postState("{\"seg\":[{\"n\":\"SYMI_APP\"}]}")
            Log.i("WledSender", "claim: seg.n=SYMI_APP for ${strip.name}")
        } catch (e: Exception) {
            Log.w("WledSender", "claim ownership failed for ${strip.name}: ${e.message}")
        }
    }

    fun clearLatchedRealtime() {
        try {
            postState("{\"live\":false}")
            Log.i("WledSender", "clearLatchedInfiniteRealtime ${strip.name}: live:false sent (steadyTimeout=${steadyTimeout}s)")
        } catch (e: Exception) {
            Log.w("WledSender", "clearLatchedInfiniteRealtime ${strip.name}: ${e.message}")
        }
    }

    /**
     * Turns live mode and lor off with transition 0, without touching the segments.
     */
    fun releaseRealtime() {
        try {
            postState("{\"live\":false,\"lor\":0,\"transition\":0}")
            Log.i("WledSender", "yield: released realtime for ${strip.name} (live:false, lor:0)")
        } catch (e: Exception) {
            Log.w("WledSender", "yield: release realtime failed for ${strip.name}: ${e.message}")
        }
    }

    fun yieldToPeer() {
        try {
            postState("{\"seg\":[{\"n\":\"SYMI_MIBOX\"}]}")
            Log.i("WledSender", "yield: declared seg.n=SYMI_MIBOX for ${strip.name} (peer in control)")
        } catch (e: Exception) {
            Log.w("WledSender", "yield: declare peer failed for ${strip.name}: ${e.message}")
        }
    }

    /**
     * Fetches the segment list once, then makes up to 3 attempts to post lor 0 with black
     * segments, each checked by verifyDark. It waits 90 ms after every failed attempt, including
     * the last, and does nothing while paused.
     */
    fun ensureAmbientState() {
        if (paused) return
        val segments = fetchSegments()
        for (attempt in 0 until 3) {
            try {
                postState("{\"lor\":0,\"transition\":0,\"seg\":$segments}")
                if (verifyDark()) {
                    Log.i("WledSender", "ensureAmbientRealtimeState ${strip.name}: fallback=BLACK verified (attempt=${attempt + 1})")
                    return
                }
                Log.w("WledSender", "ensureAmbientRealtimeState ${strip.name}: readback NOT dark (attempt=${attempt + 1})")
            } catch (e: Exception) {
                Log.w("WledSender", "ensureAmbientRealtimeState ${strip.name} attempt=${attempt + 1}: ${e.message}")
            }
            try { Thread.sleep(90) } catch (e: InterruptedException) {}
        }
        Log.w("WledSender", "ensureAmbientRealtimeState ${strip.name}: could NOT prove fallback=BLACK")
    }

    /**
     * Grows the buffer while keeping the existing row arrays, and new rows start at 0: going from
     * 60 to 100 keeps rows 0..59. A smaller size leaves the buffer as it is.
     */
    fun ensurePixelBuffer(size: Int) {
        val current = pixelState
        if (current.size >= size) return
        pixelState = Array(size) { i -> if (i < current.size) current[i] else IntArray(3) }
    }

    /**
     * Reads /json/state and then /json/cfg, records each deviation as an issue string, and repairs
     * some of them before returning the report. An exception at any point adds probe_failed, and
     * the report keeps the values read before it.
     */
    fun checkHealth(log: Boolean): StripHealthReport {
        val issues = mutableListOf<String>()
        var on = false
        var fx = -1
        var lor = 0
        var liveEn = false
        var liveTimeout = 0
        var rgbwm = -1
        var cct = false
        var hwLen = -1
        try {
            val conn = URL("http://${strip.wledHost}/json/state").openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 1500
            conn.readTimeout = 1500
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val root = JSONObject(body)
            conn.disconnect()
            on = root.optBoolean("on", false)
            val bri = root.optInt("bri", 255)
            lor = root.optInt("lor", 0)
            val segs = root.optJSONArray("seg")
            var maxChannel = 0
            var maxFx = 0
            // fx comes from segment 0 alone. maxFx and maxChannel cover every segment; maxChannel
            // looks at the first three values of each colour slot.
            if (segs != null && segs.length() > 0) {
                fx = segs.getJSONObject(0).optInt("fx", 0)
                for (i in 0 until segs.length()) {
                    val seg = segs.getJSONObject(i)
                    val f = seg.optInt("fx", 0)
                    if (f > maxFx) maxFx = f
                    val colors = seg.optJSONArray("col")
                    if (colors != null) {
                        for (j in 0 until colors.length()) {
                            val c = colors.optJSONArray(j) ?: continue
                            for (k in 0 until minOf(3, c.length())) {
                                val v = c.optInt(k, 0)
                                if (v > maxChannel) maxChannel = v
                            }
                        }
                    }
                }
            }
            // The effect, bright-fallback and low-brightness checks count only for AMBIENT strips
            // that are not under external control while the screen is on.
            val ambientManaged = strip.mode == StripMode.AMBIENT && !(ScreenCaptureService.externalControlActive && screenOn)
            // An off state is only noted and logged once; nothing in the health check posts on.
            if (!on) {
                if (screenOn && !powerOffNoticed) {
                    powerOffNoticed = true
                    Log.w("WledSender", "STRIP_HEALTH ${strip.name}: WLED on=false -> external power-off respected (health check never writes on)")
                }
            } else if (powerOffNoticed) {
                powerOffNoticed = false
            }
            if (ambientManaged && maxFx != 0) issues += "local_fx=$maxFx"
            if (lor != 0) issues += "lor_blocks_udp=$lor"
            if (ambientManaged && maxChannel > 8) issues += "fallback_bright=$maxChannel"
            // Only brightness from 1 to 249 counts as low; 0 and 250..255 pass.
            if (ambientManaged && bri in 1..249) issues += "bri_low=$bri"
            // Read cfg for live/hw info
            val cfgConn = URL("http://${strip.wledHost}/json/cfg").openConnection() as HttpURLConnection
            cfgConn.requestMethod = "GET"
            cfgConn.connectTimeout = 1500
            cfgConn.readTimeout = 1500
            val cfgBody = cfgConn.inputStream.bufferedReader().use { it.readText() }
            val cfg = JSONObject(cfgBody)
            cfgConn.disconnect()
            val liveBlock = cfg.optJSONObject("if")?.optJSONObject("live")
            liveEn = liveBlock?.optBoolean("en", false) ?: false
            liveTimeout = liveBlock?.optInt("timeout", 0) ?: 0
            val led = cfg.optJSONObject("hw")?.optJSONObject("led")
            cct = led?.optBoolean("cct", false) ?: false
            val ins = led?.optJSONArray("ins")
            var typeInt = 0
            if (ins != null && ins.length() > 0) {
                // If the bus lookup throws, the live values are zeroed and the exception goes on
                // to the outer catch, which records probe_failed.
                val bus = try {
                    ins.getJSONObject(findBusIndex(ins, strip.wledBusIndex, strip.wledLedStart))
                } catch (e: Exception) {
                    liveEn = false
                    liveTimeout = 0
                    throw e
                }
                typeInt = bus.optInt("type", 0)
                rgbwm = bus.optInt("rgbwm", -1)
                hwLen = bus.optInt("len", -1)
            }
            val isRgbw = typeFamily(typeInt) == "RGBCW"
            if (!liveEn) issues += "live_disabled"
            if (liveTimeout < 255) issues += "live_timeout=$liveTimeout"
            if (isRgbw) {
                if (rgbwm != 0) issues += "rgbwm=$rgbwm"
                if (cct) issues += "cct=true"
            }
            // On TV_BACK a length mismatch is reported as an issue. Other positions take WLED's
            // length, capped at 2048, as their new activeLedCount.
            if (hwLen > 0 && hwLen != strip.effectiveLedCount) {
                if (strip.position == StripPosition.TV_BACK) {
                    issues += "len_mismatch wled=$hwLen app=${strip.effectiveLedCount}"
                } else {
                    activeLedCount = minOf(hwLen, 2048)
                    Log.i("WledSender", "STRIP_HEALTH ${strip.name}: adopt WLED len=$hwLen (single-edge/average)")
                }
            }
            val frameAgeMs = if (lastSendTime > 0) (System.currentTimeMillis() - lastSendTime).coerceAtLeast(0L) else -1L
            if (connected && screenOn && frameAgeMs > 10_000) {
                issues += "stale_frames=${frameAgeMs}ms"
            }
            // Repairs run only when some issue was found. Under user power-off, the off command is
            // re-posted if WLED is on. Otherwise a set lor, a local effect or a bright fallback
            // triggers ensureAmbientState, and low brightness is set to 255.
            if (issues.isNotEmpty()) {
                if (userPowerOff && on) {
                    try { postState(buildFallbackCommand(0)) } catch (_: Exception) {}
                }
                if (!userPowerOff && (lor != 0 || (ambientManaged && (maxFx != 0 || maxChannel > 8)))) {
                    ensureAmbientState()
                }
                if (!userPowerOff && ambientManaged && (bri in 1..249)) {
                    try { postState("{\"bri\":255}"); Log.i("WledSender", "STRIP_HEALTH repair ${strip.name}: bri $bri -> 255") } catch (_: Exception) {}
                }
                val liveConfigOk = liveEn && liveTimeout >= 255 && (!isRgbw || (rgbwm == 0 && !cct))
                if (!userPowerOff && !liveConfigOk) {
                    // Removing the host's timestamp makes the next ensureWledConfig skip its
                    // 5-minute throttle and read the config again.
                    lastConfigPatchByHost.remove(strip.wledHost)
                    ensureWledConfig()
                }
            }
        } catch (e: Exception) {
            issues += "probe_failed:${e.message}"
        }
        // lastFrameAgeMs is computed again here, without the clamp to 0 used for the stale check.
        val report = StripHealthReport(
            stripName = strip.name,
            host = strip.wledHost,
            ok = issues.isEmpty(),
            wledOn = on,
            segmentFx = fx,
            realtimeOverride = lor,
            liveEnabled = liveEn,
            liveTimeout = liveTimeout,
            rgbwm = rgbwm,
            cctEnabled = cct,
            ledLen = hwLen,
            lastFrameAgeMs = if (lastSendTime > 0) (System.currentTimeMillis() - lastSendTime) else -1L,
            issues = issues.toList(),
        )
        if (log) {
            Log.i("WledSender", "STRIP_HEALTH ok=${report.ok} strip=${report.stripName} host=${report.host} on=${report.wledOn} fx=${report.segmentFx} lor=${report.realtimeOverride} live=${report.liveEnabled} timeout=${report.liveTimeout} rgbwm=${report.rgbwm} cct=${report.cctEnabled} len=${report.ledLen} frameAgeMs=${report.lastFrameAgeMs} issues=${report.issues.joinToString(",")}")
        }
        return report
    }

    /**
     * Limited to one pass every 300 s per host, through a map shared by all instances. It reads
     * the config, gathers changes into one patch, and along the way sets activeLedCount from the
     * bus length. The timestamp is stamped when nothing needs changing or after the patch and save
     * requests; an exception leaves it unset so the next call tries again.
     */
    fun ensureWledConfig() {
        try {
            val lastPatch = lastConfigPatchByHost[strip.wledHost] ?: 0L
            if (System.currentTimeMillis() - lastPatch < 300_000) return
            val conn = URL("http://${strip.wledHost}/json/cfg").openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 1500
            conn.readTimeout = 1500
            conn.useCaches = false
            val code = conn.responseCode
            if (code != 200) { conn.disconnect(); return }
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()
            val cfg = JSONObject(body)
            val liveIf = cfg.optJSONObject("if")?.optJSONObject("live") ?: return
            val led = cfg.optJSONObject("hw")?.optJSONObject("led") ?: return
            val ins = led.optJSONArray("ins")
            val busIdx = findBusIndex(ins, strip.wledBusIndex, strip.wledLedStart)
            val bus = if (ins != null && busIdx in 0 until ins.length()) ins.getJSONObject(busIdx) else null
            val fixes = mutableListOf<String>()
            val patch = JSONObject()
            // Ensure live streaming enabled
            val liveEn = liveIf.optBoolean("en", true)
            // A missing en counts as enabled, but a missing timeout counts as 30, so it still
            // triggers the live patch.
            val liveTimeout = liveIf.optInt("timeout", 30)
            // The patch is applied when live is disabled or the timeout is below 255, and it sets
            // the timeout to 255.
            if (!liveEn || liveTimeout < 255) {
                fixes += "if.live en=$liveEn timeout=$liveTimeout"
                patch.put("if", JSONObject().put("live", JSONObject().put("en", true).put("timeout", 255)))
            }
            // Detect RGBCW family and fix rgbwm (always 0) + cct setting when relevant
            val typeInt = bus?.optInt("type", 0) ?: 0
            val isRgbw = typeFamily(typeInt) == "RGBCW"
            val busLen = bus?.optInt("len", 0) ?: 0
            if (busLen > 0) {
                if (busLen != ledCount) {
                    Log.w("WledSender", "LED count mismatch: app=$ledCount bus[$busIdx].len=$busLen start=${strip.wledLedStart}")
                }
                // Example: with ledCount 120, a bus length of 100 gives 100 either way. A bus
                // length of 150 gives 120 on TV_BACK and 150 on other positions.
                activeLedCount = if (strip.position == StripPosition.TV_BACK) minOf(ledCount, busLen) else busLen.coerceIn(1, 2048)
            }
            if (isRgbw && bus != null && ins != null) {
                val rgbwm = bus.optInt("rgbwm", 0)
                val itsCct = led.optBoolean("cct", false)
                val correctWb = led.optBoolean("correctWB", false)
                val ref = bus.optBoolean("ref", false)
                // The RGBCW patch is needed if rgbwm is not 0, cct or correctWB is on, or ref is
                // off. It sets rgbwm to 0 and ref to true on the selected bus, and turns cct and
                // correctWB off for the whole LED block.
                val needsFix = rgbwm != 0 || itsCct || correctWb || !ref
                if (needsFix) {
                    fixes += "RGBCW:bus=$busIdx,type=$typeInt,rgbwm=$rgbwm,cct=$itsCct,ref=$ref"
                    // Every bus is copied through its JSON text and the whole ins array is sent.
                    // Buses other than the selected one therefore go out with their current
                    // values.
                    val newIns = JSONArray()
                    for (j in 0 until ins.length()) {
                        val src = ins.getJSONObject(j)
                        val copy = JSONObject(src.toString())
                        if (j == busIdx) {
                            copy.put("rgbwm", 0)
                            copy.put("ref", true)
                        }
                        newIns.put(copy)
                    }
                    // Reuses the hw and led objects if the patch already holds them, so the
                    // changes merge into one body.
                    val hwObj = if (patch.has("hw")) patch.getJSONObject("hw") else JSONObject()
                    val lObj = if (hwObj.has("led")) hwObj.getJSONObject("led") else JSONObject()
                    lObj.put("cct", false)
                    lObj.put("correctWB", false)
                    lObj.put("ins", newIns)
                    hwObj.put("led", lObj)
                    patch.put("hw", hwObj)
                }
            }
            // Ensure ref=true for RGBCW buses
            val busRef = bus?.optBoolean("ref", false) ?: false
            if (isRgbw && !busRef && bus != null && ins != null && fixes.none { it.contains("RGBCW") }) {
                fixes += "hw.led.ins[$busIdx].ref=false"
                val newIns = JSONArray()
                for (j in 0 until ins.length()) {
                    val src = ins.getJSONObject(j)
                    val copy = JSONObject(src.toString())
                    if (j == busIdx) copy.put("ref", true)
                    newIns.put(copy)
                }
                val hwObj = if (patch.has("hw")) patch.getJSONObject("hw") else JSONObject()
                val lObj = if (hwObj.has("led")) hwObj.getJSONObject("led") else JSONObject()
                lObj.put("ins", newIns)
                hwObj.put("led", lObj)
                patch.put("hw", hwObj)
            }
            // When nothing needs changing, the host is stamped so the config is not read again for
            // 5 minutes.
            if (fixes.isEmpty()) {
                lastConfigPatchByHost[strip.wledHost] = System.currentTimeMillis()
                return
            }
            Log.i("WledSender", "FLICKER_DBG: WLED config patch: ${fixes.joinToString(", ")}")
            val patchConn = URL("http://${strip.wledHost}/json/cfg").openConnection() as HttpURLConnection
            patchConn.requestMethod = "PATCH"
            patchConn.setRequestProperty("Content-Type", "application/json")
            patchConn.connectTimeout = 1500
            patchConn.readTimeout = 1500
            patchConn.doOutput = true
            // The patch goes out as a PATCH to /json/cfg, and its response code is only logged.
            patchConn.outputStream.use { it.write(patch.toString().toByteArray()) }
            val respCode = patchConn.responseCode
            patchConn.disconnect()
            Log.i("WledSender", "WLED config patched: HTTP $respCode, fixes: ${fixes.joinToString(", ")}")
            val saveConn = URL("http://${strip.wledHost}/json/cfg").openConnection() as HttpURLConnection
            saveConn.requestMethod = "POST"
            saveConn.setRequestProperty("Content-Type", "application/json")
            saveConn.connectTimeout = 1500
            saveConn.readTimeout = 1500
            saveConn.doOutput = true
            // A POST of psave 1 follows whatever the patch returned; its code is also only logged
            // before the host is stamped.
            saveConn.outputStream.use { it.write("{\"psave\":1}".toByteArray()) }
            val saveCode = saveConn.responseCode
            saveConn.disconnect()
            Log.i("WledSender", "WLED config saved: HTTP $saveCode")
            lastConfigPatchByHost[strip.wledHost] = System.currentTimeMillis()
        } catch (e: Exception) {
            Log.w("WledSender", "ensureWledConfig failed: ${e.message}")
        }
    }

    /**
     * Dims from the stored history rather than from the incoming frame, and stores the result
     * back. A factor of 0.3 takes a stored 100 to 70, then 49, then 34, and dimColor snaps values
     * of 1 or below to 0.
     */
    fun fadeToBlack(rgb: ByteArray, factor: Float) {
        val count = frameLedCount(rgb)
        ensurePixelBuffer(count)
        for (i in 0 until count) {
            val displayIndex = i * 3
            val state = pixelState[i]
            val out = dimColor(state[0], state[1], state[2], factor)
            rgb[displayIndex] = out.first.toByte()
            rgb[displayIndex + 1] = out.second.toByte()
            rgb[displayIndex + 2] = out.third.toByte()
            pixelState[i][0] = out.first
            pixelState[i][1] = out.second
            pixelState[i][2] = out.third
        }
    }

    /**
     * Sets screenOn false first so the frame and power-on paths stop. It then sends a black UDP
     * frame at priority 3 and waits 60 ms. Up to 3 off commands with transition 0 follow, each
     * checked with isPowerOn. If none is confirmed, one more command is posted without a check.
     * The history is reset, and the return value says whether the off was confirmed.
     */
    fun vendorOffNow(): Boolean {
        screenOn = false
        try {
            sendPixels(null, priority = 3, timeout = steadyTimeout)
        } catch (e: Exception) {
            Log.w("WledSender", "vendorStandby ${strip.name}: black frame failed: ${e.message}")
        }
        try { Thread.sleep(60) } catch (e: InterruptedException) {}
        var verifiedOff = false
        for (attempt in 1..3) {
            try {
                postState(buildFallbackCommand(0))
                // Verify with short GET
                try { Thread.sleep(120) } catch (e: InterruptedException) {}
                val powerState = isPowerOn()
                if (powerState == false) {
                    verifiedOff = true
                    Log.i("WledSender", "vendorStandby ${strip.name}: verified off attempt=$attempt")
                    break
                }
                Log.w("WledSender", "vendorStandby ${strip.name}: still on attempt=$attempt")
            } catch (e: Exception) {
                Log.w("WledSender", "vendorStandby ${strip.name} attempt=$attempt: ${e.javaClass.simpleName}: ${e.message}")
            }
        }
        if (!verifiedOff) {
            try { postState(buildFallbackCommand(0)) } catch (_: Exception) {}
            Log.w("WledSender", "vendorStandby ${strip.name}: best-effort only (no verified off)")
        }
        resetState()
        return verifiedOff
    }

    /**
     * Posts on with transition 0 only when the state read shows off, and returns true only in that
     * case. A read or post error is logged and returns false.
     */
    fun forcePowerOn(): Boolean {
        if (userPowerOff || !screenOn) return false
        try {
            val conn = URL("http://${strip.wledHost}/json/state").openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 1000
            conn.readTimeout = 1000
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()
            val json = JSONObject(body)
            val isOn = json.optBoolean("on", false)
            if (!isOn) {
                postState("{\"on\":true,\"transition\":0}")
                return true
            }
        } catch (e: Exception) {
            Log.w("WledSender", "forcePowerOn failed for ${strip.name}: ${e.message}")
        }
        return false
    }

    /**
     * Returns the smallest of rgb.size / 3, activeLedCount and 2048, and never less than 1.
     * Example: 300 bytes with activeLedCount 120 gives 100; an empty array still gives 1.
     */
    fun frameLedCount(rgb: ByteArray): Int {
        val available = rgb.size / 3
        val limit = minOf(available, minOf(activeLedCount, 2048))
        return if (limit < 1) 1 else limit
    }

    /**
     * Dark means lor is 0, every segment has fx 0, and no segment has a colour value above 8 in
     * the first three channels of any slot. A state with no seg array counts as dark, and any
     * failure counts as not dark.
     */
    fun verifyDark(): Boolean {
        try {
            val conn = URL("http://${strip.wledHost}/json/state").openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 1200
            conn.readTimeout = 1200
            conn.useCaches = false
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val json = org.json.JSONObject(body)
            conn.disconnect()
            if (json.optInt("lor", 0) != 0) return false
            val segs = json.optJSONArray("seg") ?: return true
            for (i in 0 until segs.length()) {
                val seg = segs.optJSONObject(i) ?: continue
                if (seg.optInt("fx", 0) != 0) return false
                val cols = seg.optJSONArray("col") ?: continue
                for (j in 0 until cols.length()) {
                    val c = cols.optJSONArray(j) ?: continue
                    for (k in 0 until minOf(3, c.length())) {
                        if (c.optInt(k, 0) > 8) return false
                    }
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * The screen, power, 60 s and 30 s tests come first. compareAndSet then lets only one task be
     * queued, and that task only clears captureInFlight.
     */
    fun scheduleCapture() {
        if (!screenOn) return
        if (userPowerOff) return
        // Nothing is scheduled during the first 60 s after connecting
        if (System.currentTimeMillis() - connectedAt < 60_000L) return
        val now = System.currentTimeMillis()
        if (now - lastCaptureStart < captureCooldown) return
        if (!captureInFlight.compareAndSet(false, true)) return
        lastCaptureStart = now
        executor.execute { captureInFlight.set(false) }
    }

    /**
     * Throws if the connection or write fails, but an error status code does not throw; it is only
     * logged. lastPostTime is set 1 s ahead of the time the request finished.
     */
    @Throws(IOException::class)
    fun postState(json: String) {
        // Hold off capture for 3 s from now
        try {
            ScreenCaptureService.lastStartTime = System.currentTimeMillis() + 3000
        } catch (_: Throwable) {}
        val conn = URL("http://${strip.wledHost}/json/state").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("Content-Type", "application/json")
        conn.connectTimeout = 1000
        conn.readTimeout = 1000
        conn.doOutput = true
        conn.outputStream.use { it.write(json.toByteArray()) }
        val responseCode = conn.responseCode
        conn.disconnect()
        lastPostTime = System.currentTimeMillis() + 1000
        Log.i("WledSender", "postState ${strip.name}: HTTP $responseCode")
    }

    /**
     * Zeroes the history for the first activeLedCount rows, growing the buffer if needed; rows
     * beyond that keep their values. lastBrightTime is set to now, so the no-signal hold counts
     * from the reset.
     */
    fun resetState() {
        fadeFrames = 0
        fadeLength = 0
        holdFrames = 0
        flickerStreak = 0
        lastLowRgbFrames = 0
        lastBrightTime = System.currentTimeMillis()
        val current = activeLedCount
        val resetCount = if (current < 1) 1 else current
        ensurePixelBuffer(resetCount)
        for (i in 0 until resetCount) {
            pixelState[i][0] = 0
            pixelState[i][1] = 0
            pixelState[i][2] = 0
        }
    }

    /**
     * Time of the last non-dark frame, set in processFrame and resetState. It drives both the
     * no-signal hold and the 350 ms fade delay.
     */
    var lastBrightTime = 0L

    companion object {
        /**
         * Keyed by host and shared by every sender, so strips on the same controller share one
         * config-patch throttle.
         */
        val lastConfigPatchByHost = ConcurrentHashMap<String, Long>()

        /**
         * A saved index inside the array wins. Otherwise it walks the buses, tracking each bus's
         * start and returning the first whose start equals ledStart, or 0. A start of 0 on a later
         * bus is ignored in favour of the running total. Example: buses of length 60 and 40 with
         * no start fields have starts 0 and 60, so ledStart 60 gives index 1.
         */
        fun findBusIndex(ins: JSONArray?, savedIndex: Int, ledStart: Int): Int {
            if (ins == null || ins.length() == 0) return 0
            if (savedIndex in 0 until ins.length()) return savedIndex
            var cursor = 0
            for (i in 0 until ins.length()) {
                val bus = ins.getJSONObject(i)
                val start = if (bus.has("start")) bus.optInt("start", cursor) else cursor
                if (!(start == 0 && i > 0)) cursor = start
                val len = bus.optInt("len", 0).coerceAtLeast(0)
                if (cursor == ledStart) return i
                cursor += len
            }
            return 0
        }

        // Maps a WLED bus type to its colour family
        private fun typeFamily(type: Int): String = when (type) {
            0 -> "UNKNOWN"
            21, 18, 19, 41, 42 -> "WHITE"
            // Only the RGBCW result changes anything in this class: it enables the rgbwm, cct,
            // correctWB and ref checks.
            34, 45, 28, 32 -> "RGBCW"
            29, 30, 31 -> "RGBW"
            else -> "RGB"
        }

        /**
         * factor is the fraction removed, so 0.42 keeps 58%: (200, 100, 0) becomes (116, 58, 0).
         * Colours whose brightest channel is 1 or below go straight to black. Without that cutoff,
         * rounding (1 × 0.58 = 0.58 → 1) would leave a fade stuck at 1.
         */
        fun dimColor(r: Int, g: Int, b: Int, factor: Float): Triple<Int, Int, Int> {
            if (maxOf(r, g, b) <= 1) return Triple(0, 0, 0)
            val keepRatio = 1.0f - factor
            val dimmedR = (r * keepRatio).roundToInt().coerceAtLeast(0)
            val dimmedG = (g * keepRatio).roundToInt().coerceAtLeast(0)
            val dimmedB = (b * keepRatio).roundToInt().coerceAtLeast(0)
            return Triple(dimmedR, dimmedG, dimmedB)
        }

        fun isDark(r: Int, g: Int, b: Int): Boolean {
            val maxC = maxOf(r, g, b)
            val minC = minOf(r, g, b)
            val diffC = maxC - minC
            // Three limits apply: any colour with its brightest channel at 6 or below, or below 14
            // with a spread under 10, or below 18 with a spread under 12. So (13, 4, 4) and (17,
            // 6, 6) are dark, but (17, 2, 2) and (20, 20, 20) are not.
            return maxC <= 6 || (maxC < 14 && diffC < 10) || (maxC < 18 && diffC < 12)
        }

        fun isReachable(host: String): Boolean {
            return try {
                val conn = URL("http://$host/json/info").openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 1200
                conn.readTimeout = 1200
                conn.useCaches = false
                val code = conn.responseCode
                conn.disconnect()
                // Any 2xx status counts as reachable. Redirects, other codes, timeouts after 1.2 s
                // and malformed hosts all return false.
                code in 200..299
            } catch (_: Exception) {
                false
            }
        }

        /**
         * Sends the given frame once at priority 3 with a 60 s timeout instead of steadyTimeout.
         * It checks only connection state, not send's screen, pause or power gates, and does
         * nothing for a null frame.
         */
        fun parkLastFrame(sender: WledSender, frame: ByteArray?) {
            if (frame == null || !sender.connected) return
            val addr = sender.address ?: return
            val sock = sender.socket ?: return
            try {
                val parkTimeout = 60
                LightUtils.sendRealtimePixels(sock, addr, sender.strip.wledPort, sender.frameLedCount(frame), frame, parkTimeout, 3, sender.strip.wledLedStart.coerceAtLeast(0))
                sender.lastSendTime = System.currentTimeMillis()
                Log.i("WledSender", "parkLastFrame ${sender.strip.name}: held last frame timeout=${parkTimeout}s")
            } catch (e: Exception) {
                Log.w("WledSender", "parkLastFrame ${sender.strip.name}: ${e.message}")
            }
        }
    }
}
