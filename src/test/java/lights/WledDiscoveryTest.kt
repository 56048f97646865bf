package lights

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.test.core.app.ApplicationProvider
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripPosition
import java.net.DatagramSocket
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.WledDeviceStub
import wled.LightUtils
import wled.SimulatedStripSender
import wled.WledDeviceResolver

/**
 * WLED: a device name resolved through NSD discovery (the system's NSD answers through
 * Robolectric's NsdManager, since multicast can't run here), then realtime pixels reach the device.
 */
@RunWith(RobolectricTestRunner::class)
class WledDiscoveryTest {

    @Test
    fun nameResolvedOverNsdAndRealtimeFrameReachesTheDevice() = runBlocking {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val device = WledDeviceStub("127.0.0.2", 80, 600).start()
        try {
            val nsd = shadowOf(ctx.getSystemService(NsdManager::class.java))
            val resolving = async(Dispatchers.IO) { WledDeviceResolver(ctx).resolveHost("WLED-Desk") }
            while (nsd.getDiscoveryListeners("_wled._tcp").isNullOrEmpty()) Thread.sleep(20)
            val listener = nsd.getDiscoveryListeners("_wled._tcp")!!.single()
            val pending = NsdServiceInfo().apply { serviceName = "WLED-Desk"; serviceType = "_wled._tcp." }
            listener.onServiceFound(pending)
            val resolveListener = nsd.getResolveListeners(pending)!!.single()
            resolveListener.onServiceResolved(NsdServiceInfo().apply {
                serviceName = "WLED-Desk"; host = InetAddress.getByName("127.0.0.2"); port = 80
            })
            ShadowLooper.idleMainLooper()
            assertEquals("127.0.0.2", resolving.await())

            // 600 LEDs go as DNRGB chunks of 489 and 111.
            val rgb = ByteArray(600 * 3) { (it / 3).toByte() }
            DatagramSocket().use {
                LightUtils.sendRealtimePixels(it, InetAddress.getByName("127.0.0.2"), device.udpPort, 600, rgb, 2, 1, 0)
            }
            Thread.sleep(200)
            assertEquals(2L, synchronized(device) { device.frames })
            assertEquals(0x010101 * (599 and 0xFF), device.led(599))
            assertEquals(0x010101 * (488 and 0xFF), device.led(488))
        } finally {
            device.stop()
        }
    }

    @Test
    fun simulatedStripAveragesATvBackFrameIntoFourSegments() {
        val sender = SimulatedStripSender(LedStrip(id = 9, name = "Sim", wledHost = "", position = StripPosition.TV_BACK))
        sender.isConnected()
        // 10 pixels: segments [0,2) [2,4) [4,6) [6,10); the last takes the remainder.
        val rgb = ByteArray(30).also { for (p in 6 until 10) it[p * 3] = if (p < 8) 100 else 50 }
        sender.send(rgb)
        val frame = SimulatedStripSender.frames.value.getValue(9L)
        assertEquals(listOf(0xFF000000.toInt(), 0xFF000000.toInt(), 0xFF000000.toInt(), 0xFF4B0000.toInt()), frame.segments.map { it.color })
        sender.close()
    }
}
