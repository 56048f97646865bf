package licence

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.FileProvider
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ota.InstallReady
import ota.OtaManager
import stubs.VendorServerStub
import java.io.File

/** Jobs 16 and 19 from the start: settings -> the top bar's update check (against the vendor stand-in), its USB button and its menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h1600dp-mdpi")
class SettingsTopBarTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var stub: VendorServerStub

    @Before
    fun startStub() {
        stub = startVendorStub(tmp)
        // FileProvider keeps the roots of the first test's data folders in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The process's OtaManager is built on the first test's application.
        OtaManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopStub() {
        stopVendorStub(stub)
    }

    private fun openSettings(): MainActivity {
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        SYMIApp.instance.preferences.markAddStripGuideShown()
        val activity = AppHost.start().get()
        AppHost.click(activity, activity.getString(R.string.home_settings))
        return activity
    }

    /** Clicks the top bar's icon button that reads the string [id]. */
    private fun clickIcon(activity: MainActivity, id: Int) {
        fun roots(v: View): List<ViewRootForTest> =
            if (v is ViewRootForTest) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList()
        roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(activity.getString(id)) == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(300)
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            AppHost.idle(50)
            Thread.sleep(20)
        }
    }

    @Test
    fun aNewerVersionIsShownDownloadedAndHandedToTheInstaller() {
        val activity = openSettings()
        clickIcon(activity, R.string.top_bar_check_update)
        waitFor { "Download" in AppHost.texts(activity) }
        AppHost.click(activity, "Download")
        waitFor { OtaManager.instance(activity).stateHolder.value is InstallReady && "Install" in AppHost.texts(activity) }
        AppHost.click(activity, "Install")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertTrue(stub.requests().any { it == "GET /uploads/ambient-1.2.50.apk" })
    }

    @Test
    fun theSameVersionIsUpToDateAndAGoneServerAConnectError() {
        File(stub.folder, "api/ota/check.json").writeText("""{"code":0,"data":{"latest_version":"1.2.43","has_update":false}}""")
        val activity = openSettings()
        clickIcon(activity, R.string.top_bar_check_update)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.ota_up_to_date) }
        assertTrue("Download" !in AppHost.texts(activity))
        stub.stop()
        clickIcon(activity, R.string.top_bar_check_update)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.application.getString(R.string.ota_err_connect) }
    }

    @Test
    fun theUsbButtonAsksForTheCameraAndAGrantStartsUsbCapture() {
        val activity = openSettings()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        while (shadowOf(activity.application).nextStartedService != null) Unit
        clickIcon(activity, R.string.top_bar_usb_capture)
        assertEquals("USB_UVC", shadowOf(activity.application).nextStartedService?.getStringExtra("capture_method"))
    }

    @Test
    fun theMenuRaisesTheResetAboutHelpAndLicenceDialogs() {
        val prefs = SYMIApp.instance.preferences
        prefs.saveConfig(AppConfig(targetFps = 50, autoStart = false))
        val activity = openSettings()
        fun menu(item: Int) {
            clickIcon(activity, R.string.top_bar_menu)
            AppHost.click(activity, activity.getString(item))
        }
        menu(R.string.settings_menu_reset)
        assertTrue(activity.getString(R.string.settings_reset_message) in AppHost.texts(activity))
        AppHost.click(activity, activity.getString(R.string.settings_reset_confirm))
        assertEquals(AppConfig(), prefs.loadConfig())
        menu(R.string.settings_about_card)
        assertEquals(2, AppHost.texts(activity).count { it == activity.getString(R.string.settings_about_icp) })
        AppHost.click(activity, activity.getString(R.string.got_it))
        menu(R.string.settings_menu_help)
        // The about dialog is gone; only the card's ICP line is left.
        assertEquals(1, AppHost.texts(activity).count { it == activity.getString(R.string.settings_about_icp) })
        assertTrue(activity.getString(R.string.settings_help_message) in AppHost.texts(activity))
        AppHost.click(activity, activity.getString(R.string.got_it))
        menu(R.string.settings_menu_license)
        assertTrue(activity.getString(R.string.activate_dialog_title) in AppHost.texts(activity))
    }

    @Test
    fun theBackArrowLeadsHome() {
        val activity = openSettings()
        clickIcon(activity, R.string.top_bar_back)
        AppHost.layout()
        assertTrue(activity.getString(R.string.home_light_recipes) in AppHost.texts(activity))
    }

    @Test
    fun theAboutSectionsCheckShowsItsOutcomeAndWhenItRan() {
        File(stub.folder, "api/ota/check.json").writeText("""{"code":0,"data":{"latest_version":"1.2.43","has_update":false}}""")
        val activity = openSettings()
        AppHost.click(activity, activity.getString(R.string.top_bar_check_update))
        waitFor { activity.getString(R.string.ota_up_to_date) in AppHost.texts(activity) }
        assertTrue(AppHost.texts(activity).any { it.startsWith(activity.getString(R.string.settings_update_last_check, "")) })
    }
}
