/*
 * Applies a power-off (or, for kind 0, an "on" flag) to its argument: kind 0 writes into a JSON
 * body, and any other kind forces a WledSender off. The off path marks the screen off, can fade
 * the current pixels to black, sends sendPixels packets with modes 2 and 3, and then POSTs a
 * fallback state and polls isPowerOn until it reads false or the attempts run out. resetState runs
 * at the end in every case. Every pause is a Thread.sleep on the calling thread, so the smooth
 * path blocks for well over a second.
 */
package wled

import android.util.Log
import org.json.JSONObject

internal class WledPowerCommand(
    private val powerOn: Boolean,
    private val kind: Int,
) : (Any) -> Unit {
    // kind: 0 = write "on" into a JSON body, 1 = force power-off, where the flag selects the smooth fade
    override fun invoke(p1: Any) {
        when (kind) {
            // The argument must be a JSONObject here and a WledSender in the other branch; any
            // other type throws ClassCastException.
            0 -> (p1 as JSONObject).put("on", powerOn)
            else -> {
                val sender = p1 as WledSender
                // In this branch the powerOn flag does not mean "on"; true selects the smooth
                // shutdown.
                val smooth = powerOn
                sender.screenOn = false
                if (smooth) {
                    if (sender.connected) {
                        var count = sender.ledCount
                        // Counts below 1 are raised to 1, so the buffer and the snapshot always
                        // have at least one pixel.
                        if (count < 1) {
                            count = 1
                        }
                        sender.ensurePixelBuffer(count)
                        // Copies the colours because pixelState is overwritten on every fade
                        // frame. Each step scales from these starting values.
                        val snapshot = Array(count) { idx ->
                            val rgb = sender.pixelState[idx]
                            intArrayOf(rgb[0], rgb[1], rgb[2])
                        }
                        // level is the brightest single channel across all pixels; it decides
                        // whether a fade is worth sending.
                        var level = 0
                        for (idx in 0 until count) {
                            val rgb = snapshot[idx]
                            level = maxOf(level, intArrayOf(rgb[0], rgb[1], rgb[2]).max())
                        }
                        // If every channel is 3 or lower, the strip is near black already, so the
                        // fade is skipped and mode 2 is sent straight away.
                        if (level >= 4) {
                            // ease-out fade over 15 steps of 30 ms
                            var step = 1
                            while (true) {
                                // Step 1 gives remaining 14/15 ≈ 0.933, fade ≈ 0.129 and scale ≈
                                // 0.871, so a channel of 200 drops to 174; step 15 gives scale 0,
                                // so the last frame is fully black.
                                val remaining = 1.0f - step.toFloat() / 15
                                val fade = 1.0f - remaining * remaining
                                val frame = Array(count) { idx ->
                                    val scale = 1.0f - fade
                                    intArrayOf(
                                        (snapshot[idx][0] * scale).toInt().coerceIn(0, 255),
                                        (snapshot[idx][1] * scale).toInt().coerceIn(0, 255),
                                        (snapshot[idx][2] * scale).toInt().coerceIn(0, 255)
                                    )
                                }
                                // Fade frames use mode 1 with the sender's steadyTimeout.
                                sender.sendPixels(frame, 1, sender.steadyTimeout)
                                // Keeps pixelState equal to the frame just sent.
                                for (idx in 0 until count) {
                                    val target = sender.pixelState[idx]
                                    val source = frame[idx]
                                    target[0] = source[0]
                                    target[1] = source[1]
                                    target[2] = source[2]
                                }
                                try {
                                    // An interrupt only cuts this pause short; it is swallowed and
                                    // the fade goes on.
                                    Thread.sleep(30)
                                } catch (e: InterruptedException) {
                                }
                                if (step == 15) {
                                    break
                                }
                                step++
                            }
                            // After the fade, mode 2 is sent and pixelState is zeroed so it
                            // matches the black strip.
                            sender.sendPixels(null, 2, sender.steadyTimeout)
                            for (idx in 0 until count) {
                                val rgb = sender.pixelState[idx]
                                rgb[0] = 0
                                rgb[1] = 0
                                rgb[2] = 0
                            }
                        } else {
                            sender.sendPixels(null, 2, sender.steadyTimeout)
                        }
                    }
                    // This runs even when the sender is not connected, and it repeats mode 2 after
                    // a fade.
                    sender.sendPixels(null, 2, sender.steadyTimeout)
                    try {
                        Thread.sleep(40L)
                    } catch (e: InterruptedException) {
                    }
                    // Mode 3 with timeout 1, then close to a second of waiting before the POST
                    // checks start.
                    sender.sendPixels(null, 3, 1)
                    try {
                        Thread.sleep(950L)
                    } catch (e: InterruptedException) {
                    }
                } else {
                    // The quick path sends only mode 2 with timeout 1 and waits 80 ms.
                    sender.sendPixels(null, 2, 1)
                    try {
                        Thread.sleep(80L)
                    } catch (e: InterruptedException) {
                    }
                }
                // The smooth path allows 5 POST-and-check rounds with longer waits, and the quick
                // path allows 3.
                val attempts = if (smooth) 5 else 3
                var attempt = 1
                var verified = false
                while (true) {
                    try {
                        sender.postState(sender.buildFallbackCommand(0))
                        try {
                            Thread.sleep(if (smooth) 220L else 120L)
                        } catch (e: InterruptedException) {
                        }
                        val state = sender.isPowerOn()
                        // Only an explicit false counts as verified off; true or any other result
                        // starts another round.
                        if (state == false) {
                            verified = true
                            Log.i(
                                "WledSender",
                                "forcePowerOff ${sender.strip.name}: verified off attempt=$attempt smooth=$smooth"
                            )
                            break
                        }
                        Log.w("WledSender", "forcePowerOff ${sender.strip.name}: still on=$state attempt=$attempt")
                        sender.sendPixels(null, 2, 1)
                        try {
                            Thread.sleep(if (smooth) 400L else 100L)
                        } catch (e: InterruptedException) {
                        }
                    } catch (e: Exception) {
                        Log.w(
                            "WledSender",
                            "forcePowerOff ${sender.strip.name} attempt=$attempt: ${e.javaClass.simpleName}: ${e.message}"
                        )
                    }
                    if (attempt == attempts) {
                        break
                    }
                    attempt++
                }
                // If no round confirmed off, one last mode 2 packet and POST are sent; a failure
                // here is only logged.
                if (!verified) {
                    sender.sendPixels(null, 2, 1)
                    try {
                        sender.postState(sender.buildFallbackCommand(0))
                    } catch (e: Exception) {
                        Log.w("WledSender", "forcePowerOff final POST failed for ${sender.strip.name}: ${e.message}")
                    }
                    Log.w("WledSender", "forcePowerOff ${sender.strip.name}: best-effort finished without verified off")
                }
                // Runs whether or not the off state was verified.
                sender.resetState()
            }
        }
    }
}
