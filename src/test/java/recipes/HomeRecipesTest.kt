package recipes

import com.cytelor.ambient.AppHost
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import s4.RecipeStrings
import stubs.WledDeviceStub

/** The pinned recipes on home, applied by a tap; Start resumes the screen's colours. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class HomeRecipesTest {

    @Test
    fun aPinnedRecipeTappedOnHomeGoesToTheStripAndPausesCaptureOutputUntilStart() {
        val stub = WledDeviceStub("127.0.0.46", 80, 30).start()
        try {
            val prefs = SYMIApp.instance.preferences
            prefs.isPrivacyPolicyAccepted = true
            prefs.markFirstLaunchDone()
            prefs.saveStrips(listOf(LedStrip(id = 1, name = "A", wledHost = "127.0.0.46")))
            prefs.saveHomeRecipeIds(listOf("audio_freqmap", "fire"))
            val activity = AppHost.start().get()
            val title = prefs.loadLightRecipes().associate { it.id to RecipeStrings.title(activity, it) }
            val texts = AppHost.texts(activity).joinToString(" | ")
            assertTrue(texts, title.getValue("fire") in texts && title.getValue("aurora") !in texts)

            AppHost.click(activity, title.getValue("audio_freqmap"))
            for (i in 0 until 50) if (stub.fx != 155) { Thread.sleep(100); AppHost.idle(100) }
            assertEquals(155, stub.fx)
            assertEquals(7, stub.pal)
            assertEquals("audio_freqmap", activity.captureService!!.recipeController.activeRecipeId.value)
            assertTrue(ScreenCaptureService.captureBlocked)

            // While a recipe shows, Start reads Resume sync: output resumes, and capture starts the
            // way the saved method asks (screen capture's consent).
            AppHost.click(activity, activity.getString(R.string.action_resume_sync))
            assertFalse(ScreenCaptureService.captureBlocked)
            assertEquals(null, activity.captureService!!.recipeController.activeRecipeId.value)
            assertEquals("com.android.systemui", shadowOf(activity).nextStartedActivityForResult?.intent?.component?.packageName)
        } finally {
            stub.stop()
        }
    }
}
