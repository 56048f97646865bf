package lights

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.session.syncHaLight
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.LedStrip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.HomeAssistantStub
import wled.HaClient
import wled.HaLight
import wled.HaStripSender

/** Job 9/10 for Home Assistant: URL + token checked, lights listed and imported, a frame sent. */
@RunWith(RobolectricTestRunner::class)
class HomeAssistantTest {
    private val ha = HomeAssistantStub("127.0.0.4", 8123, "good-token").start()
    private val url = "http://127.0.0.4:8123"

    @After
    fun stop() = ha.stop()

    @Test
    fun connectsWithTokenListsImportsAndSendsAFrame() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        assertFalse(HaClient(url, "wrong-token").testConnection())
        val client = HaClient(url, "good-token")
        assertTrue(client.testConnection())

        val lights = client.listLights().associateBy { it.entityId }
        assertEquals(setOf("light.living_room", "light.desk", "light.porch"), lights.keys)
        assertTrue(lights.getValue("light.living_room").supportsColor)
        assertTrue(!lights.getValue("light.desk").supportsColor && lights.getValue("light.desk").supportsCct)

        var imported: Triple<HaLight, Context, String>? = null
        val status = mutableStateOf("")
        syncHaLight({ l, c, base -> imported = Triple(l, c, base) }, lights.getValue("light.desk"), ctx,
            mutableStateOf("127.0.0.4:8123"), status)
        assertEquals(url, imported!!.third)
        assertTrue(status.value.contains("Desk Lamp") && status.value.lines().size == 2)

        val sender = HaStripSender(
            LedStrip(id = 2, name = "Lamp", wledHost = "", sendChannel = HaSendChannel.VIA_HA,
                haEntityId = "light.living_room", haBaseUrl = url),
            client,
        )
        assertTrue(sender.isConnected())
        sender.send(byteArrayOf(0, 0, -1, 0, 0, -1))
        Thread.sleep(1500)
        sender.close()
        val entity = ha.entity("light.living_room")
        assertEquals("on", entity.getString("state"))
        assertEquals("[0,0,255]", entity.getJSONObject("attributes").getJSONArray("rgb_color").toString())
    }

    @Test
    fun aLightWithoutColourGetsAColourTemperatureInsideItsRange() {
        val client = HaClient(url, "good-token")
        client.listLights().forEach(client::cacheLight)
        // Orange works out below the desk lamp's 2700 K minimum, so it is clamped there.
        assertTrue(client.turnOn("light.desk", 255, 128, 0, 50, 0.0))
        val attrs = ha.entity("light.desk").getJSONObject("attributes")
        assertEquals(2700, attrs.getInt("color_temp_kelvin"))
        assertEquals(128, attrs.getInt("brightness"))
    }
}
