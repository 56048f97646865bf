package strips

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StartCorner
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.network.StripMode
import devicetype.StripList
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.WledDeviceStub

/** Jobs 6 and 7 from the start: the first commit's strip editor (StripEditor, StripSettingsContent4, ...) and the WLED device. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StripEditorTest {
    private lateinit var a: WledDeviceStub
    private val prefs get() = SYMIApp.instance.preferences
    private fun s(id: Int, vararg args: Any) = SYMIApp.instance.getString(id, *args)

    @Before
    fun setUp() {
        a = WledDeviceStub("127.0.32.2", 80, 90).start()
        prefs.languagePreference = "en"
        prefs.isPrivacyPolicyAccepted = true
        prefs.markFirstLaunchDone()
        prefs.saveStrips(listOf(LedStrip(id = 1, name = "Sofa", wledHost = "127.0.32.2")))
    }

    @After
    fun tearDown() { if (::a.isInitialized) a.stop() }

    private fun openEditor(): MainActivity {
        val activity = AppHost.start().get()
        AppHost.click(activity, s(R.string.strips_list_title))
        waitFor { s(R.string.action_edit) in AppHost.texts(activity) }
        AppHost.click(activity, s(R.string.action_edit))
        return activity
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) { AppHost.idle(50); Thread.sleep(20) }
        assertTrue(done())
    }

    private fun nodes() = AppHost.nodes()


    /** Some text on screen contains [text]. */
    private fun shown(activity: MainActivity, text: String) = AppHost.texts(activity).any { text in it }

    /** Clicks the radio button of the option labelled [label] (the radio precedes its label). */
    private fun pick(label: String) {
        val all = nodes()
        val at = all.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
        all.subList(0, at).last { it.config.contains(SemanticsActions.OnClick) }.config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(300)
    }

    /** Clicks the last clickable node showing [text] (below the top bar's button of the same text). */
    private fun clickLast(text: String) {
        nodes().last { n -> n.config.contains(SemanticsActions.OnClick) && n.config.getOrNull(SemanticsProperties.Text)?.any { text in it.text } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(300)
    }

    private fun stored(id: Long) = prefs.loadStrips().first { it.id == id }

    @Test
    fun editorReadsTheDeviceChangesFieldsAndSaves() {
        val activity = openEditor()
        assertTrue(shown(activity, s(R.string.strip_edit_title)))
        AppHost.click(activity, s(R.string.strip_wled_fetch_btn))
        waitFor { shown(activity, s(R.string.strip_wled_output_item, 1, 90)) }
        assertTrue(nodes().any { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == "90" })
        // The device's 90 LEDs split over the TV's edges; their total matches the strip.
        assertTrue(shown(activity, s(R.string.strip_total_led_count, 90, 90)) && shown(activity, s(R.string.strip_count_match)))

        AppHost.type(s(R.string.strip_field_name), "Living room")
        AppHost.type(s(R.string.tv_size_custom_label), "65")
        AppHost.click(activity, s(R.string.tv_size_apply))
        // The strip is shorter than a 65" TV needs: the edges share its 90 LEDs.
        assertTrue(shown(activity, s(R.string.tv_size_apply_short_strip, "65\"", StripList.forValue(65.0).ledCount, 90)))
        val edges = StripList.splitEdges(StripList.forValue(65.0), 90)
        // The top edge one up: the total no longer matches.
        clickLast("+")
        assertTrue(shown(activity, s(R.string.strip_count_less, 1)))
        clickLast("−")
        pick(s(R.string.strip_direction_cw))
        pick(s(R.string.strip_corner_tl))
        // An existing strip stores each layout change at once.
        assertEquals(StripDirection.CW to StartCorner.TOP_LEFT, stored(1).direction to stored(1).startCorner)
        // The device lists the audio-reactive usermod: the Mode card stays after the fetch.
        assertTrue(shown(activity, s(R.string.strip_mode_title)))
        pick(s(R.string.recipes_cd_audio_reactive))
        AppHost.click(activity, s(R.string.action_save))
        waitFor { a.fx == 132 }

        val saved = stored(1)
        assertEquals(StripMode.AUDIO_REACTIVE, saved.mode)
        assertEquals("Living room", saved.name)
        assertEquals(listOf(90, edges.top, edges.bottom, edges.left, edges.right), listOf(saved.ledCount, saved.topCount, saved.bottomCount, saved.leftCount, saved.rightCount))
        assertEquals(0, saved.wledBusIndex)
        assertTrue(shown(activity, s(R.string.strips_list_title)))
    }

    @Test
    fun eachWledOutputKeepsItsOwnDraft() {
        a.ins = JSONArray().put(JSONObject().put("start", 0).put("len", 60).put("type", 22)).put(JSONObject().put("start", 60).put("len", 30).put("type", 22))
        val activity = openEditor()
        AppHost.click(activity, s(R.string.strip_wled_fetch_btn))
        waitFor { shown(activity, s(R.string.strip_wled_output_item, 2, 30)) }
        assertTrue(shown(activity, s(R.string.strip_wled_multi_bus_loaded, 2, 1, 60)))
        assertTrue(shown(activity, s(R.string.strip_wled_output_unsaved)))

        // Output 2 has no strip yet: a new draft, while the strip keeps output 1.
        AppHost.click(activity, s(R.string.strip_wled_output_item, 2, 30))
        assertTrue(shown(activity, s(R.string.strip_wled_output_new_draft, 2)))
        assertEquals(0, stored(1).wledBusIndex)
        AppHost.type(s(R.string.strip_field_name), "Shelf")
        AppHost.click(activity, "TOP")
        val draft = prefs.loadStrips().single { it.id != 1L && it.wledHost == a.host }
        assertEquals(Triple(1, 60, StripPosition.TOP), Triple(draft.wledBusIndex, draft.wledLedStart, draft.position))

        // Back on output 1 the stored strip returns; output 2 shows where its draft sits.
        AppHost.click(activity, s(R.string.strip_wled_output_item, 1, 60))
        assertTrue(shown(activity, s(R.string.strip_wled_output_applied, 1, s(R.string.strip_tv_back_config_title), 60)))
        assertTrue(shown(activity, s(R.string.strip_wled_output_saved_pos, s(R.string.strip_edge_top))))
        assertTrue(nodes().any { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == "Sofa" })
    }

    @Test
    fun anOutputWithAStoredStripTakesThatStripsSendChannel() {
        a.ins = JSONArray().put(JSONObject().put("start", 0).put("len", 60).put("type", 22)).put(JSONObject().put("start", 60).put("len", 30).put("type", 22))
        prefs.saveStrips(listOf(LedStrip(id = 1, name = "Sofa", wledHost = "127.0.32.2"), LedStrip(id = 2, name = "Shelf",
            wledHost = "127.0.32.2", wledBusIndex = 1, wledLedStart = 60, ledCount = 30, sendChannel = HaSendChannel.VIA_HA)))
        val activity = openEditor()
        AppHost.click(activity, s(R.string.strip_wled_fetch_btn))
        waitFor { shown(activity, s(R.string.strip_wled_output_item, 2, 30)) }
        AppHost.click(activity, s(R.string.strip_wled_output_item, 2, 30))
        AppHost.click(activity, "TOP")
        assertEquals(StripPosition.TOP to HaSendChannel.VIA_HA, stored(2).position to stored(2).sendChannel)
        assertEquals(HaSendChannel.DIRECT, stored(1).sendChannel)
    }

    @Test
    fun aKnownWledDeviceGivesItsHostAndOutputs() {
        val desk = WledDeviceStub("127.0.32.3", 80, 60).start()
        try {
            prefs.saveStrips(prefs.loadStrips() + LedStrip(id = 2, name = "Desk", wledHost = "127.0.32.3", wledDeviceName = "WLED-Desk"))
            val activity = openEditor()
            // The devices the stored strips name (StartSyncAction, WledStateStore); a pick reads its outputs (WledSyncJob).
            waitFor { shown(activity, "WLED-Desk (127.0.32.3)") }
            AppHost.click(activity, "WLED-Desk (127.0.32.3)")
            waitFor { shown(activity, s(R.string.strip_wled_output_item, 1, 60)) }
            assertTrue(nodes().any { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == "127.0.32.3" })
        } finally {
            desk.stop()
        }
    }

    /** From 840 dp the editor's two panes (StripPanelContent) stand side by side: the strip's fields, then its position. */
    @Test
    fun onAWideScreenThePositionStandsBesideTheFields() {
        openEditor()
        fun at(text: String) = nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }.boundsInRoot
        assertTrue(at(s(R.string.strip_position_title)).left >= at(s(R.string.strip_field_name)).right)
    }

    @Test
    fun blinkPowerAndAudioReactiveReachTheDevice() {
        val activity = openEditor()
        AppHost.click(activity, s(R.string.strip_wled_blink_btn))
        waitFor { a.frames > 0 && AppHost.texts(activity).any { it.startsWith(s(R.string.blink_success_with_count, 90)) } }

        nodes().first { n -> n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(s(R.string.strip_power_off)) == true && n.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { !a.on && stored(1).wledDeviceName == a.name }
        pick(s(R.string.recipes_cd_audio_reactive))
        clickLast(s(R.string.action_save))
        waitFor { a.fx == 132 }
        assertEquals(StripMode.AUDIO_REACTIVE, stored(1).mode)
        pick(s(R.string.strip_mode_ambient))
        clickLast(s(R.string.action_save))
        waitFor { a.fx == 0 && stored(1).mode == StripMode.AMBIENT }
        // The mode switch's request ends before the editor goes.
        AppHost.idle(1000)
    }
}
