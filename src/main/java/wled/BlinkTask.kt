package wled

import android.util.Log
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs one identify-blink against a device: reads its config to size the LED run and label it,
 * flashes that run white over UDP, then reports what it learned through the callback.
 */
class BlinkTask(
    private val start: Int,
    private val host: String,
    private val blinker: DeviceScope,
    private val requestedCount: Int,
    private val settings: (BlinkResult) -> Unit
) {

    /**
     * Results sit in Ref holders so BlinkResultLambda can read them after the try block; the
     * callback runs even when the probe or blink throws, with okFlag left false and unprobed
     * fields at 0 or "".
     */
    suspend fun execute() {
        val ledCountRef = Ref.IntRef()
        val chipLabelRef = Ref.ObjectRef<String>().apply { this.element = "" }
        val channelFamilyRef = Ref.ObjectRef<String>().apply { this.element = "" }
        val ledTypeRef = Ref.IntRef()
        val okFlag = Ref.BooleanRef()
        // A negative start is treated as 0, and that value is used both to pick the bus and as the
        // pixel offset.
        val effectiveStart = if (start >= 0) start else 0

        try {
            val probe = WledConfigFetcher.fetchConfig(host)
            if (probe == null) {
                Log.w("WledBlinker", "Probe failed for host=" + host)
            } else {
                // Prefers the bus that covers the start LED, otherwise the first bus; with no bus
                // at all, every field below falls back to the device-wide probe value.
                val segment = probe.busForStart(effectiveStart) ?: probe.busAt(0)
                val segLeds = segment?.length ?: 0
                ledCountRef.element = if (segLeds > 0) segLeds else probe.ledCount
                val segName = segment?.let { LightUtils.ledTypeName(it.type) }
                chipLabelRef.element = if (segName.isNullOrBlank()) probe.chipLabel else segName
                channelFamilyRef.element = (segment?.colorMode)
                    ?.takeIf { !it.isBlank() }
                    ?: probe.channelFamily
                // A bus type of 0 or less counts as unset, so the probe's LED type is used
                // instead.
                ledTypeRef.element = if ((segment?.type ?: 0) > 0) (segment!!.type) else probe.ledType

                val ver = probe.version
                Log.i("WledBlinker", "Probe: host=" + host + " start=" + effectiveStart + " count=" + ledCountRef.element + " type=" + ledTypeRef.element + " " + chipLabelRef.element + " (" + channelFamilyRef.element + ") ver=" + ver)
            }

            // Count resolution: an explicit count wins, then the probed count, then 30. For
            // example, requested 0 with a probed count of 0 gives 30, and requested 5000 is cut to
            // 2048.
            var count = requestedCount
            if (count <= 0) {
                count = ledCountRef.element
                if (count <= 0) count = 30
            }
            count = count.coerceIn(1, 2048)

            // Port 21324 is used when there was no probe or it reported a port of 0 or less.
            val udpPort = if (probe != null && probe.udpPort > 0) probe.udpPort else 21324
            Log.i("WledBlinker", "Blink start: host=" + host + " start=" + effectiveStart + " count=" + count + " family=" + channelFamilyRef.element)

            // Failures of this preparation step are ignored; the blink goes on regardless
            try {
                withContext(Dispatchers.IO) { WledClient.postState(host, "{\"live\":false}") }
                delay(60L)
            } catch (e: CancellationException) {
                throw e
            } catch (ignored: Exception) {
            }

            // Three cycles of white for 300 ms then black for 150 ms, with a final 400 ms white,
            // each phase using the protocol number given in the last argument.
            for (i in 0 until 3) {
                blastUdp(blinker, host, udpPort, count, effectiveStart, 255, 255, 255, 300L, 2)
                blastUdp(blinker, host, udpPort, count, effectiveStart, 0, 0, 0, 150L, 1)
                Log.i("WledBlinker", "Blink " + (i + 1) + "/3 done (udp blast)")
            }
            blastUdp(blinker, host, udpPort, count, effectiveStart, 255, 255, 255, 400L, 3)

            okFlag.element = true
            Log.i("WledBlinker", "Blink OK: " + host + " start=" + effectiveStart + " count=" + count + " " + chipLabelRef.element)
        } catch (e: Exception) {
            Log.w("WledBlinker", "Blink failed for " + host + ": " + e.message)
        }

        // The callback is invoked on the main dispatcher.
        withContext(Dispatchers.Main) {
            BlinkResultLambda(
                settings,
                ledCountRef,
                okFlag,
                chipLabelRef,
                channelFamilyRef,
                ledTypeRef
            )()
        }
    }

    // Fills every LED with one RGB color and resends it until the duration has elapsed
    private fun blastUdp(blinker: DeviceScope, host: String, udpPort: Int, count: Int, start: Int, r: Int, g: Int, b: Int, minDurationMs: Long, udpProtocol: Int) {
        // Resends until the deadline, sleeping 25 ms between sends, so a 300 ms phase sends about
        // a dozen frames; a zero duration sends nothing.
        val end = System.currentTimeMillis() + minDurationMs
        while (System.currentTimeMillis() < end) {
            var socket: DatagramSocket? = null
            try {
                val address: InetAddress = InetAddress.getByName(host)
                val socket2 = DatagramSocket()
                socket = socket2
                // Three bytes per LED in r, g, b order, so a count of 30 gives a 90-byte payload.
                val n = count.coerceIn(1, 2048)
                val payload = ByteArray(n * 3)
                for (i in 0 until n) {
                    // toByte keeps the low 8 bits, so 255 is stored as the byte 0xFF.
                    payload[(i * 3)] = r.toByte()
                    payload[(i * 3) + 1] = g.toByte()
                    payload[(i * 3) + 2] = b.toByte()
                }
                LightUtils.sendRealtimePixels(socket2, address, udpPort, n, payload, udpProtocol, 3, start)
            } catch (e: Exception) {
                Log.w("WledBlinker", "UDP solid failed: " + e.message)
            } finally {
                // A new socket is opened and closed on every iteration, including when the send
                // throws.
                if (socket != null) {
                    try {
                        socket.close()
                    } catch (ignored: Exception) {
                    }
                }
            }
            try {
                Thread.sleep(25L)
            } catch (ignored: InterruptedException) {
                // An interrupt ends this phase early, but the caller goes on to the next phase.
                return
            }
        }
    }
}

/**
 * Blinks the LEDs from [start] ([count] of them, or the probed count when 0) on [host] white three
 * times, then hands the probe's result to [cb] on the main thread.
 */
suspend fun DeviceScope.blink(start: Int, host: String, count: Int, cb: (BlinkResult) -> Unit) {
    // The receiver is passed as the DeviceScope for every UDP send.
    BlinkTask(start, host, this, count, cb).execute()
}
