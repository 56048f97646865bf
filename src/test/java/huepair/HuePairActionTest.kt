package huepair

import com.cytelor.ambient.AppHost
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The editor's Hue Pair (StripActionLambda): with no bridge address it only says one is needed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class HuePairActionTest {
    private fun s(id: Int) = SYMIApp.instance.getString(id)

    @Test
    fun pairWithoutAnAddressAsksForOneAndDoesNotPair() {
        val prefs = SYMIApp.instance.preferences
        prefs.isPrivacyPolicyAccepted = true
        prefs.markFirstLaunchDone()
        prefs.languagePreference = "en"
        prefs.saveStrips(listOf(LedStrip(id = 1, name = "Lamp", wledHost = "")))
        val a = AppHost.start().get()
        AppHost.click(a, s(R.string.strips_list_title))
        AppHost.click(a, s(R.string.action_edit))
        AppHost.click(a, s(R.string.device_type_hue))
        AppHost.click(a, s(R.string.strip_pairing_title))
        val texts = AppHost.texts(a)
        assertTrue(texts.any { s(R.string.strip_gateway_ip_required) in it })
        // Pairing never started: the button still offers pairing, not the pairing state.
        assertTrue(texts.any { it == s(R.string.strip_pairing_title) } && texts.none { it == s(R.string.strip_pairing_instruction) })
    }
}
