package stripcards

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.LedStrip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.HomeAssistantStub

/** The editor's Home Assistant cards (StripHaCard, the actions card): a light another strip already drives through HA can't be imported again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class HaCardTest {
    private val ha = HomeAssistantStub("127.0.0.16", 8123, "tok").start()
    private fun s(id: Int) = SYMIApp.instance.getString(id)

    @After
    fun tearDown() = ha.stop()

    private fun nodes() = AppHost.nodes()

    /** The editor of strip 1 on the Home Assistant channel, connected with token "tok": its lights listed. */
    private fun openConnected(): com.cytelor.ambient.MainActivity {
        val prefs = SYMIApp.instance.preferences
        prefs.isPrivacyPolicyAccepted = true
        prefs.markFirstLaunchDone()
        prefs.languagePreference = "en"
        prefs.saveStrips(listOf(
            LedStrip(id = 1, name = "Lamp", wledHost = "127.0.0.31"),
            LedStrip(id = 2, name = "Living Room", wledHost = "127.0.0.16:8123", sendChannel = HaSendChannel.VIA_HA, haEntityId = "light.living_room"),
        ))
        val a = AppHost.start().get()
        AppHost.click(a, s(R.string.strips_list_title))
        AppHost.click(a, s(R.string.action_edit))
        AppHost.click(a, s(R.string.strip_ha_channel_via_ha))
        AppHost.type(s(R.string.strip_field_host), "127.0.0.16:8123")
        AppHost.type(s(R.string.strip_ha_token_label), "tok")
        AppHost.click(a, s(R.string.strip_ha_connect))
        val end = System.currentTimeMillis() + 15000
        while (AppHost.texts(a).none { "Desk Lamp" in it } && System.currentTimeMillis() < end) { AppHost.idle(50); Thread.sleep(20) }
        return a
    }

    @Test
    fun aLightAnotherStripSendsToCannotBeImported() {
        val a = openConnected()
        assertTrue(AppHost.texts(a).any { "Living Room" in it })
        // Living Room is the other strip's light, Porch has neither colour nor colour temperature: only Desk Lamp is offered
        // (the last Import, the actions card's, takes the picked light).
        val imports = nodes().filter { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == s(R.string.strip_ha_import) } == true }.dropLast(1)
        assertEquals(3, imports.size)
        assertEquals(1, imports.count { !it.config.contains(SemanticsProperties.Disabled) })
    }

    @Test
    fun theActionsCardTestsTheConnectionAndImportsThePickedLight() {
        val a = openConnected()
        AppHost.click(a, s(R.string.strip_ha_test))
        val end = System.currentTimeMillis() + 15000
        while (AppHost.texts(a).none { s(R.string.strip_ha_test_ok) in it } && System.currentTimeMillis() < end) { AppHost.idle(50); Thread.sleep(20) }
        assertTrue(AppHost.texts(a).any { s(R.string.strip_ha_test_ok) in it })
        AppHost.click(a, "Desk Lamp")
        nodes().last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == s(R.string.strip_ha_import) } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(300)
        assertTrue(SYMIApp.instance.preferences.loadStrips().any { it.haEntityId == "light.desk" && it.sendChannel == HaSendChannel.VIA_HA })
    }
}
