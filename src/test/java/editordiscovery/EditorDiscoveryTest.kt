package editordiscovery

import android.net.wifi.WifiManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.LedStrip
import java.net.InetAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWifiInfo
import stubs.HomeAssistantStub
import stubs.HueBridgeStub
import stubs.YeelightBulbStub
import com.cytelor.ambient.license.LicenseManager

/** From the start: the strip editor finds, pairs and imports Hue, Home Assistant and Yeelight lights. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class EditorDiscoveryTest {
    private val prefs get() = SYMIApp.instance.preferences
    private fun s(id: Int, vararg args: Any) = SYMIApp.instance.getString(id, *args)
    private val stops = ArrayList<() -> Unit>()

    @Before
    fun setUp() {
        prefs.isPrivacyPolicyAccepted = true
        prefs.markFirstLaunchDone()
        prefs.languagePreference = "en"
        prefs.saveStrips(listOf(LedStrip(id = 1, name = "Lamp", wledHost = "")))
    }

    @After
    fun tearDown() { stops.forEach { it() }; System.setProperty("ambient.ssdp.group", "127.0.0.1") }

    private fun openEditor(): MainActivity {
        val activity = AppHost.start().get()
        AppHost.click(activity, s(R.string.strips_list_title))
        AppHost.click(activity, s(R.string.action_edit))
        return activity
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) { AppHost.idle(50); Thread.sleep(20) }
        assertTrue(done())
    }

    private fun shown(a: MainActivity, text: String) = AppHost.texts(a).any { text in it }

    private fun nodesOf() = AppHost.nodes()

    private fun saved() = prefs.loadStrips().single { it.id == 1L }

    /** Clicks the radio button of the row whose label contains [label] (the radio precedes its label). */
    private fun pick(label: String) {
        val all = nodesOf()
        val at = all.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { label in it.text } == true }
        all.subList(0, at).last { it.config.contains(SemanticsActions.OnClick) }.config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(300)
    }

    @Test
    fun findsAHueBridgePairsAndPicksAColourLight() {
        val bridge = HueBridgeStub("127.0.0.13", 80).start().also { b -> stops.add { b.stop() } }
        // No multicast here: SSDP goes to a silent loopback address, then the Wi-Fi /24 is scanned over HTTP.
        System.setProperty("ambient.ssdp.group", "127.0.0.250")
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(SYMIApp.instance.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        val a = openEditor()
        AppHost.click(a, s(R.string.device_type_hue))
        AppHost.click(a, s(R.string.strip_gateway_scan))
        waitFor { shown(a, "(127.0.0.13)") }
        pick("(127.0.0.13)")
        AppHost.click(a, s(R.string.strip_pairing_title))
        waitFor { shown(a, "TV strip") }
        // Only colour lights are offered: the dimmable hallway light is not.
        assertTrue(shown(a, "Living room") && !shown(a, "Hallway"))
        pick("TV strip")
        AppHost.click(a, s(R.string.action_save))
        val strip = saved()
        assertEquals(Triple(DeviceType.HUE, "127.0.0.13", "3"), Triple(strip.deviceType, strip.wledHost, strip.hueLightId))
        assertTrue(strip.hueUsername in bridge.users)
    }

    @Test
    fun homeAssistantRefusesAWrongTokenListsLightsAndImportsOne() {
        val ha = HomeAssistantStub("127.0.0.14", 8123, "good-token").start().also { h -> stops.add { h.stop() } }
        val a = openEditor()
        AppHost.click(a, s(R.string.strip_ha_channel_via_ha))
        AppHost.type(s(R.string.strip_field_host), "127.0.0.14:8123")
        AppHost.type(s(R.string.strip_ha_token_label), "wrong-token")
        AppHost.click(a, s(R.string.strip_ha_connect))
        waitFor { shown(a, s(R.string.strip_ha_connect_failed)) }
        assertTrue(!shown(a, "Desk Lamp"))
        AppHost.type(s(R.string.strip_ha_token_label), "good-token")
        AppHost.click(a, s(R.string.strip_ha_connect))
        waitFor { shown(a, s(R.string.strip_ha_lights_found, 2, 1, 1)) }
        assertTrue(shown(a, "Desk Lamp") && shown(a, "Porch") && !shown(a, "Fan"))
        // The imported light is a strip of its own (EntityConfirmAction), stored at once beside Lamp.
        AppHost.click(a, s(R.string.strip_ha_import))
        AppHost.click(a, s(R.string.action_save))
        val strip = prefs.loadStrips().single { it.id != 1L }
        assertEquals(HaSendChannel.VIA_HA to "http://127.0.0.14:8123", strip.sendChannel to strip.haBaseUrl)
        val name = ha.entity(strip.haEntityId).getJSONObject("attributes").getString("friendly_name")
        assertTrue(strip.haEntityId.startsWith("light.") && name.isNotEmpty())
    }

    @Test
    fun addsAYeelightBulbFoundOnTheLanWithItsPortAndModel() {
        YeelightBulbStub("127.0.0.15", 55443).start().also { b -> stops.add { b.stop() } }
        // No multicast here: the M-SEARCH goes straight to the stand-in's address.
        System.setProperty("ambient.ssdp.group", "127.0.0.15")
        // Another test's refused licence would hold back adding.
        LicenseManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val a = AppHost.start().get()
        AppHost.click(a, s(R.string.strips_list_title))
        nodesOf().first { n -> n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(s(R.string.action_add_strip)) == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(300)
        assertTrue(shown(a, s(R.string.strip_add_title)))
        AppHost.layout()
        AppHost.click(a, s(R.string.device_type_yeelight))
        // The direct-connection card (StripDirectConfigCard): the bulbs found, then the one picked.
        AppHost.click(a, s(R.string.strip_scan_direct))
        waitFor { shown(a, "(127.0.0.15:55443)") }
        assertTrue(shown(a, s(R.string.strip_device_model, "color")) && shown(a, s(R.string.strip_device_color_tag)))
        pick("(127.0.0.15:55443)")
        assertTrue(shown(a, s(R.string.strip_device_model_selected, "color")))
        AppHost.click(a, s(R.string.action_save))
        val strip = prefs.loadStrips().single { it.id != 1L }
        assertEquals(listOf(DeviceType.YEELIGHT, "127.0.0.15", 55443, "color", "Bedside"), listOf(strip.deviceType, strip.wledHost, strip.wledPort, strip.yeelightModel, strip.name))
    }
}
