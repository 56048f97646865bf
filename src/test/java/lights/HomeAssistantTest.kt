package lights

import android.Manifest
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.backends.UsbCard
import com.cytelor.ambient.data.HaSendChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.HomeAssistantStub
import wled.HaClient

/** Home Assistant, from the start: a strip added in the editor drives its light while capture runs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class HomeAssistantTest {
    private val ha = HomeAssistantStub("127.0.0.4", 8123, "good-token").start()
    private val url = "http://127.0.0.4:8123"

    @After
    fun stop() = ha.stop()

    @Test
    fun aStripAddedInTheEditorDrivesItsLightWhileCaptureRunsAndKeepsTheToken() {
        val app = SYMIApp.instance
        app.preferences.isPrivacyPolicyAccepted = true
        app.preferences.markFirstLaunchDone()
        UsbCard.plugIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val a = AppHost.start().get()
        fun waitFor(text: String) = assertTrue(text, UsbCard.await(15_000) { AppHost.texts(a).any { text in it } })
        AppHost.click(a, a.getString(R.string.strips_list_title))
        AppHost.click(a, a.getString(R.string.action_add_strip))
        AppHost.click(a, a.getString(R.string.strip_ha_channel_via_ha))
        AppHost.type(a.getString(R.string.strip_field_host), "127.0.0.4:8123")
        AppHost.type(a.getString(R.string.strip_ha_token_label), "good-token")
        AppHost.click(a, a.getString(R.string.strip_ha_connect))
        waitFor("Living Room")
        AppHost.click(a, a.getString(R.string.strip_ha_import))
        AppHost.click(a, a.getString(R.string.action_save))
        val strip = app.preferences.loadStrips().single()
        assertEquals(Triple(HaSendChannel.VIA_HA, url, "light.living_room"), Triple(strip.sendChannel, strip.haBaseUrl, strip.haEntityId))

        // Opened again, the editor connects with the stored token: the field stays empty.
        AppHost.click(a, a.getString(R.string.action_edit))
        AppHost.click(a, a.getString(R.string.strip_ha_connect))
        waitFor(a.getString(R.string.strip_ha_lights_found, 2, 1, 1))

        // Capture from the card: its red picture turns the light on, red.
        AppHost.start("com.cytelor.ambient.action.START_USB_UVC").pause().stop().destroy()
        val rgb = { ha.entity("light.living_room").getJSONObject("attributes").optJSONArray("rgb_color")?.toString() }
        assertTrue(UsbCard.await(15_000) { rgb() != null })
        assertEquals("on", ha.entity("light.living_room").getString("state"))
        assertTrue(rgb(), rgb()!!.matches(Regex("""\[\d+,0,0]""")))
    }

    @Test
    fun aLightWithoutColourGetsAColourTemperatureInsideItsRange() {
        val client = HaClient(url, "good-token")
        client.listLights().forEach(client::cacheLight)
        // Orange's chromaticity works out at 2839 K, inside the desk lamp's 2700 to 6500 K.
        assertTrue(client.turnOn("light.desk", 255, 128, 0, 50, 0.0))
        val attrs = ha.entity("light.desk").getJSONObject("attributes")
        assertEquals(2839, attrs.getInt("color_temp_kelvin"))
        assertEquals(128, attrs.getInt("brightness"))
    }
}
