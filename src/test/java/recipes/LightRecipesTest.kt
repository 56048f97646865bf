package recipes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.DefaultLightRecipes
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.LightRecipeCatalog
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.WledEffectCatalog
import com.cytelor.ambient.data.WledPaletteCatalog
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.WledDeviceStub
import java.io.File

/** Jobs 14 and 15: light recipes and scene controls, from the start (home -> Light recipes). */
@RunWith(RobolectricTestRunner::class)
// Tall enough that the lazy list composes the scene card and the first recipes; native graphics lay
// the screen out when it is drawn.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h4000dp-mdpi")
class LightRecipesTest {

    private val a = WledDeviceStub("127.0.0.41", 80, 60)
    private val b = WledDeviceStub("127.0.0.42", 80, 60)

    // One test drives the screen: in this host Compose recomposes only in the first test that
    // shows a window in a Robolectric sandbox.
    @Test
    fun recipesAreListedEditedMovedUnpinnedDeletedCreatedExportedImportedAndTheScenePushed() {
        a.start(); b.start()
        prefs.saveStrips(listOf(LedStrip(id = 1, name = "A", wledHost = "127.0.0.41"),
            LedStrip(id = 2, name = "B", wledHost = "127.0.0.42")))
        prefs.saveSceneControls(PreferencesManager.SceneControls(bri = 90, speed = 40, cct = 200, whiteBri = 30,
            colorR = 10, colorG = 20, colorB = 30))
        prefs.saveLastSessionRecipe("fire")
        val activity = openRecipes()
        assertTrue(texts().toString(), defaults[0].name in texts())
        // Entering the scene page with no recipe active applies the last one: the service shows it
        // (capture output pauses) and both strips take it.
        waitFor { a.fx == 66 && b.fx == 66 }
        assertEquals("fire", activity.captureService!!.recipeController.activeRecipeId.value)
        assertTrue(ScreenCaptureService.captureBlocked)

        act(described("Edit"))
        act({ it.config.contains(SemanticsActions.SetText) }, SemanticsActions.SetText) { it(AnnotatedString("Evening")) }
        act(clickable("Palette 1"))
        // Each preview runs from its first stop to its last: the stand-in's palette 3 goes from
        // orange (255, 60, 0) to violet (60, 0, 195).
        val (first, last) = paletteEnds(3)
        assertTrue(Integer.toHexString(first), android.graphics.Color.red(first) > 200 && android.graphics.Color.blue(first) < 100)
        assertTrue(Integer.toHexString(last), android.graphics.Color.blue(last) > 150 && android.graphics.Color.red(last) < 120)
        act(paletteRow(3))
        act(clickable("Save"))
        assertEquals("Evening", prefs.loadLightRecipes()[0].name)
        assertEquals(3, prefs.loadLightRecipes()[0].ambientPalette)

        act(described("Move down"))
        assertEquals(listOf(defaults[1].id, defaults[0].id), prefs.loadLightRecipes().take(2).map { it.id })
        act({ it.config.contains(SemanticsProperties.ToggleableState) })
        assertTrue(defaults[1].id !in prefs.loadHomeRecipeIds())
        act(described("Delete"))
        act(clickable("Delete"))
        assertTrue(prefs.loadLightRecipes().none { it.id == defaults[1].id })
        assertTrue(texts().toString(), defaults[1].name !in texts())

        // A new recipe from a picked one, with the third palette.
        act(described("New recipe"))
        act(clickable(defaults[2].name))
        act(clickable("Palette 1"))
        act(paletteRow(2))
        act(clickable("Create"))
        val created = prefs.loadLightRecipes().last()
        assertTrue(created.id.startsWith("custom_"))
        assertEquals(2, WledEffectCatalog.palIdOf(created.stateJson))

        // Add effect: the dialog lists the device's effects that no recipe runs (not Breathe, fx 2); Wipe
        // is picked with the Party palette and added as a recipe.
        act(clickable(activity.getString(R.string.recipes_add_effect)))
        waitFor { texts().any { it.startsWith("3. Wipe") } }
        assertTrue(texts().none { it.startsWith("2. Breathe") })
        act(clickable("Default"))
        act(clickable("Party"))
        act { it.config.contains(SemanticsActions.OnClick) && text(it).startsWith("3. Wipe") }
        act(clickable(activity.getString(R.string.recipes_add_effect_confirm, 1)))
        assertEquals(6, WledEffectCatalog.palIdOf(prefs.loadLightRecipes().single { it.id == "fx_3" }.stateJson))

        act(clickable("Export"))
        val file = File(activity.cacheDir, "lumen_export/lumen_light_recipes.json")
        val stored = prefs.loadLightRecipes()
        val (exported, homeIds) = LightRecipeCatalog.importJson(file.readText())
        assertEquals(stored, exported)
        assertEquals(prefs.loadHomeRecipeIds(), homeIds)

        // The stored list is emptied and the screen opened afresh, then the file is imported.
        prefs.saveLightRecipes(emptyList())
        activity.onBackPressedDispatcher.onBackPressed()
        settle(1500)
        act(clickable(activity.getString(R.string.home_light_recipes)))
        waitFor { "Scene colour" in texts() }
        act(clickable("Import"))
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor { prefs.loadLightRecipes().isNotEmpty() }
        assertEquals(stored, prefs.loadLightRecipes())
        assertTrue("Evening" in texts())

        // The scene controls: a right key on the brightness slider (the second, after white) moves
        // it from 90 to 95, and the whole scene goes to both hosts; then a palette is picked.
        val sliders = nodes().filter { it.config.contains(SemanticsProperties.ProgressBarRangeInfo) }
        sliders[1].config[SemanticsActions.RequestFocus].action!!.invoke()
        settle()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        waitFor { b.state().getInt("bri") == 95 }
        // Reset to defaults brings the deleted recipe back, on screen too.
        act(clickable(activity.getString(R.string.recipes_reset_defaults)))
        waitFor { defaults[1].name in texts() }
        assertEquals(defaults.map { it.id }, prefs.loadLightRecipes().map { it.id })
        // The scene's save reports its palette and sends the scene again.
        act(clickable("\u4fdd\u5b58"))
        waitFor { texts().any { it.startsWith(activity.getString(R.string.scene_snapshot_saved, "").take(4)) } }
        // A palette picked for the scene saves the scene as a recipe, goes to the hosts and into the
        // active recipe.
        act { it.config.contains(SemanticsActions.OnClick) && text(it).startsWith("Palette: ") }
        act(paletteRow(4))
        waitFor { b.state().getJSONArray("seg").getJSONObject(0).getInt("pal") == 4 }
        val scene = prefs.loadLightRecipes().single { it.id == "scene" }
        assertEquals(4, WledEffectCatalog.palIdOf(scene.stateJson))
        assertTrue(scene.stateJson, scene.stateJson.contains("\"col\":[[10,20,30,30]]"))
        waitFor { WledEffectCatalog.palIdOf(prefs.loadLightRecipes().single { it.id == "fire" }.stateJson) == 4 }
        for (stub in listOf(a, b)) {
            val state = stub.state()
            val seg = state.getJSONArray("seg").getJSONObject(0)
            assertEquals(95, state.getInt("bri"))
            assertEquals(40, seg.getInt("sx"))
            assertEquals(200, seg.getInt("cct"))
            assertEquals("[10,20,30,30]", seg.getJSONArray("col").getJSONArray(0).toString())
            assertEquals(4, seg.getInt("pal"))
        }
    }

    @Test
    fun effectsAndPalettesLoadFromTheAssetWhenNoHostAnswersElseFromTheDevice() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // The list read last stands in for the asset: forget the one the other test's dialog read.
        WledEffectCatalog::class.java.getDeclaredField("cached").apply { isAccessible = true }.set(WledEffectCatalog, null)
        val bundled = WledEffectCatalog.load(context, "127.0.0.43")
        assertTrue(bundled.size > 100)
        assertEquals("Solid", bundled[0].english)
        // No palette list answers: the last list read, else the built-in one.
        assertTrue(WledPaletteCatalog.load(context, "127.0.0.43").isNotEmpty())
        val stub = WledDeviceStub("127.0.0.44", 80, 30).start()
        try {
            assertEquals(10, WledEffectCatalog.load(context, "127.0.0.44").size)
            val palettes = WledPaletteCatalog.load(context, "127.0.0.44")
            assertEquals(listOf("Default", "Party"), listOf(palettes[0].name, palettes[6].name))
        } finally {
            stub.stop()
        }
    }


    private val prefs get() = SYMIApp.instance.preferences
    private val defaults = DefaultLightRecipes.all()

    private var controller: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    // The activity's windows stay registered after a test unless it is destroyed.
    @org.junit.After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        a.stop(); b.stop()
    }

    private fun openRecipes(): MainActivity {
        prefs.isPrivacyPolicyAccepted = true
        prefs.markFirstLaunchDone()
        val activity = AppHost.start().also { controller = it }.get()
        act(clickable(activity.getString(R.string.home_light_recipes)))
        waitFor { "Scene colour" in texts() }
        return activity
    }

    // --- semantics helpers: every window's nodes, as AppHost reads them ---

    private fun waitFor(check: () -> Boolean) {
        repeat(100) { if (check()) return; settle(); Thread.sleep(20) }
        assertTrue("timed out", check())
    }

    /** Runs the looper, then draws every window, which lays out what changed. */
    private fun settle(millis: Long = 300) {
        AppHost.idle(millis)
        val bitmap = android.graphics.Bitmap.createBitmap(960, 4000, android.graphics.Bitmap.Config.ARGB_8888)
        roots().forEach { (it as View).rootView.draw(android.graphics.Canvas(bitmap)) }
    }

    private fun texts() = nodes().map(::text).filter { it.isNotEmpty() }

    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

    private fun clickable(text: String): (SemanticsNode) -> Boolean =
        { it.config.contains(SemanticsActions.OnClick) && text(it) == text }

    private fun described(d: String): (SemanticsNode) -> Boolean =
        { it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(d) == true }

    /** The [index]th palette preview of the open picker (the last window): its clickable nodes with no text. */
    private fun paletteRow(index: Int): (SemanticsNode) -> Boolean {
        val rows = { roots().last().semanticsOwner.getAllSemanticsNodes(true)
            .filter { it.config.contains(SemanticsActions.OnClick) && text(it).isEmpty() } }
        // The scene's chooser reads its palettes when it opens.
        waitFor { rows().size > index }
        val row = rows()[index]
        return { it.id == row.id }
    }

    /** The colours drawn near both ends of the open picker's [index]th palette preview. */
    private fun paletteEnds(index: Int): Pair<Int, Int> {
        val row = roots().last().semanticsOwner.getAllSemanticsNodes(true).first(paletteRow(index)).boundsInWindow
        val bitmap = android.graphics.Bitmap.createBitmap(960, 4000, android.graphics.Bitmap.Config.ARGB_8888)
        (roots().last() as View).rootView.draw(android.graphics.Canvas(bitmap))
        val y = row.center.y.toInt()
        return bitmap.getPixel((row.left + row.width / 10).toInt(), y) to bitmap.getPixel((row.right - row.width / 10).toInt(), y)
    }

    private fun act(match: (SemanticsNode) -> Boolean) = act(match, SemanticsActions.OnClick) { it() }

    private fun <T : Function<Boolean>> act(
        match: (SemanticsNode) -> Boolean,
        key: androidx.compose.ui.semantics.SemanticsPropertyKey<androidx.compose.ui.semantics.AccessibilityAction<T>>,
        run: (T) -> Unit,
    ) {
        run(nodes().first(match).config[key].action!!)
        settle()
    }

    private fun nodes() = AppHost.nodes()

    private fun roots() = AppHost.windowRoots()
}
