package lights

import android.content.Context
import android.net.wifi.WifiManager
import androidx.test.core.app.ApplicationProvider
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import stubs.HueBridgeStub
import wled.HueSender
import wled.LightUtils
import wled.SsdpDiscovery

/** Hue: the bridge is found by the HTTP scan, its colour lights listed, a frame sent. */
@RunWith(RobolectricTestRunner::class)
class HueBridgeTest {
    private val bridge = HueBridgeStub("127.0.0.3", 80).start()

    @After
    fun stop() {
        bridge.stop()
        System.setProperty("ambient.ssdp.group", "127.0.0.1")
    }

    @Test
    fun bridgeFoundByHttpScanListsColourLightsAndTakesAFrame() = runBlocking {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // No multicast here: the SSDP search goes to a silent loopback address, then the /24 of the
        // Wi-Fi address (127.0.0.x) is scanned over HTTP.
        System.setProperty("ambient.ssdp.group", "127.0.0.250")
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(ctx.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)

        val found = SsdpDiscovery(ctx).discoverBridges()
        assertEquals(listOf("127.0.0.3"), found.map { it.ip })

        bridge.users.add("paired-user")
        assertEquals(listOf("1", "3"), LightUtils.listHueColorLights("127.0.0.3", "paired-user").map { it.id }.sorted())
        assertTrue(LightUtils.listHueColorLights("127.0.0.3", "stranger").isEmpty())

        val sender = HueSender(
            LedStrip(id = 1, name = "TV", wledHost = "127.0.0.3", deviceType = DeviceType.HUE,
                hueUsername = "paired-user", hueLightId = "3", hueModelId = "LST002"),
        )
        assertTrue(sender.isConnected())
        sender.send(ByteArray(30) { if (it % 3 == 0) -1 else 0 })
        val state = bridge.state("3")
        assertTrue(state.getBoolean("on"))
        // Pure red lands at the red corner of the light's gamut.
        assertTrue(state.getJSONArray("xy").getDouble(0) > 0.6)
    }
}
