package lights

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.YeelightBulbStub
import wled.SsdpDiscovery
import wled.YeelightSender

/** Yeelight: the bulb answers the SSDP search, takes music mode and a frame's colour. */
@RunWith(RobolectricTestRunner::class)
class YeelightTest {
    private val bulb = YeelightBulbStub("127.0.0.5", 55443).start()

    @After
    fun stop() {
        bulb.stop()
        System.setProperty("ambient.ssdp.group", "127.0.0.1")
    }

    @Test
    fun bulbIsFoundAndAFrameSetsItsColour() {
        // No multicast here: the M-SEARCH goes straight to the stand-in's address.
        System.setProperty("ambient.ssdp.group", "127.0.0.5")
        val found = SsdpDiscovery(ApplicationProvider.getApplicationContext<Context>()).discoverYeelights()
        assertEquals(1, found.size)
        val info = found.single()
        assertEquals("127.0.0.5" to 55443, info.ip to info.port)
        assertTrue(info.supportColor && info.supportCt)

        val sender = YeelightSender(
            LedStrip(id = 3, name = "Bulb", wledHost = info.ip, wledPort = info.port, deviceType = DeviceType.YEELIGHT),
        )
        assertTrue(sender.isConnected())
        sender.send(ByteArray(12) { if (it % 3 == 1) -1 else 0 })
        Thread.sleep(300)
        sender.close()
        synchronized(bulb) {
            assertTrue(bulb.music)
            assertEquals(0x00FF00, bulb.rgb)
            // Brightness is the mid of the brightest and darkest channel: 127 of 255 gives 49 %.
            assertEquals(49, bulb.bright)
        }
    }
}
