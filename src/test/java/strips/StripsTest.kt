package strips

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.data.StartCorner
import devicetype.StripList
import com.cytelor.ambient.network.StripMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.WledDeviceStub
import com.cytelor.ambient.license.LicenseManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking

/** The strips list, from the start (the editor's jobs: StripEditorTest). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StripsTest {
    private lateinit var a: WledDeviceStub
    private lateinit var b: WledDeviceStub
    private val prefs get() = SYMIApp.instance.preferences
    private fun s(id: Int, vararg args: Any) = SYMIApp.instance.getString(id, *args)

    @Before
    fun setUp() {
        a = WledDeviceStub("127.0.31.2", 80, 90).start()
        b = WledDeviceStub("127.0.31.3", 80, 60).start()
        prefs.isPrivacyPolicyAccepted = true
        prefs.markFirstLaunchDone()
        prefs.languagePreference = "en"
        prefs.saveStrips(listOf(
            LedStrip(id = 1, name = "Sofa", wledHost = "127.0.31.2"),
            LedStrip(id = 2, name = "Desk", wledHost = "127.0.31.3", ledCount = 60, position = StripPosition.TOP),
        ))
    }

    @After
    fun tearDown() { if (::a.isInitialized) a.stop(); if (::b.isInitialized) b.stop() }

    private fun openList(): MainActivity {
        val activity = AppHost.start().get()
        AppHost.click(activity, s(R.string.strips_list_title))
        return activity
    }

    /** Runs the main looper until [done] holds (IO work of the view models and the devices). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) { AppHost.idle(50); AppHost.layout(); Thread.sleep(20) }
        assertTrue(done())
    }

    private fun nodes() = AppHost.nodes()


    /** Home's strips card (StripsListCard): brightness for all, a strip's switch, Manage opens the list, + the editor. */
    @Test
    fun homeStripsCardSetsBrightnessForAllTogglesManagesAndAdds() {
        val activity = AppHost.start().get()
        AppHost.layout()
        nodes().first { it.config.contains(SemanticsActions.SetProgress) }.config[SemanticsActions.SetProgress].action!!.invoke(200f)
        waitFor { a.bri == 200 && b.bri == 200 }
        assertTrue(AppHost.texts(activity).any { s(R.string.strips_brightness_all, 200) in it })

        nodes().last { it.config.contains(SemanticsActions.OnClick) && it.config.contains(SemanticsProperties.ToggleableState) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { !prefs.loadStrips().first { it.id == 2L }.enabled }

        AppHost.click(activity, s(R.string.action_manage))
        waitFor { s(R.string.action_edit) in AppHost.texts(activity) }
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.idle(300)
        AppHost.layout()
        nodes().first { n -> n.config.contains(SemanticsActions.OnClick) && n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(s(R.string.action_add_strip)) == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { s(R.string.strip_field_name) in AppHost.texts(activity) }
    }

    @Test
    fun listShowsLayoutTogglesAndDeletes() {
        val activity = openList()
        val texts = AppHost.texts(activity)
        val all = texts.joinToString(" | ")
        assertTrue(all, "Sofa, 70 LED \u00b7 22/22/13/13" in all && "Desk, 60 LED" in all)

        val toggle = nodes().filter { it.config.contains(SemanticsActions.OnClick) && it.config.contains(SemanticsProperties.ToggleableState) }
        toggle[1].config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(200)
        AppHost.layout()
        assertFalse(prefs.loadStrips().first { it.id == 2L }.enabled)

        AppHost.click(activity, s(R.string.action_confirm_delete))
        assertTrue(AppHost.texts(activity).containsAll(listOf(s(R.string.confirm_delete_text), s(R.string.confirm_delete_warning))))
        val confirm = nodes().filter { n -> n.config.contains(SemanticsActions.OnClick) && n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == s(R.string.action_confirm_delete) } == true }.last()
        confirm.config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(200)
        AppHost.layout()
        assertEquals(listOf(2L), prefs.loadStrips().map { it.id })
    }

    /** On a phone the strips stand in a list (the grid takes 840 dp); cancelling the confirmation keeps the strip. */
    @Test
    @Config(qualifiers = "w400dp-h800dp-port-mdpi")
    fun onAPhoneTheListAsksBeforeDeletingAndCancelKeeps() {
        val activity = openList()
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).any { "Desk" in it })
        AppHost.click(activity, s(R.string.action_confirm_delete))
        AppHost.click(activity, s(R.string.action_cancel))
        assertFalse(AppHost.texts(activity).any { s(R.string.confirm_delete_text) in it })
        assertEquals(listOf(1L, 2L), prefs.loadStrips().map { it.id })
    }

    /** A stored entry that no longer reads is skipped: deleting a strip keeps the other. */
    @Test
    fun deletingWithAnUnreadableStoredEntryKeepsTheOtherStrips() {
        val stored = SYMIApp.instance.getSharedPreferences("symi_config", 0)
        val entries = org.json.JSONArray(stored.getString("strips_json", null)).put(org.json.JSONObject().put("id", 3))
        stored.edit().putString("strips_json", entries.toString()).commit()
        prefs.removeStripById(2)
        assertEquals(listOf(1L), prefs.loadStrips().map { it.id })
    }

    @Test
    fun addingAStripWithoutALicenceShowsTheRestriction() {
        prefs.saveStrips(emptyList())
        // The vendor's server refuses the licence, as it refuses every one.
        val vendor = HttpServer.create(InetSocketAddress("127.0.31.9", 8080), 0)
        vendor.createContext("/") { ex ->
            val body = """{"code":403,"error":"ACTIVATION_REQUIRED","message":"refused"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        vendor.start()
        System.setProperty("ambient.vendor.baseUrl", "http://127.0.31.9:8080")
        try { runBlocking { LicenseManager.getInstance(SYMIApp.instance).initialize() } } finally { vendor.stop(0) }
        val activity = openList()
        AppHost.click(activity, s(R.string.action_add_strip))
        assertEquals(s(R.string.license_trial_add_strip_locked), ShadowToast.getTextOfLatestToast())
        assertTrue(AppHost.texts(activity).toString(), s(R.string.strips_empty) in AppHost.texts(activity))
    }
}
