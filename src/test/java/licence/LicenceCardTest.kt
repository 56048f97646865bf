package licence

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import devicetype.DeviceTypeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.VendorServerStub

/** Jobs 17 and 18 from the start: settings -> the licence card's Purchase and Activate (TV pair code) buttons, against the vendor stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h1600dp-mdpi")
class LicenceCardTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var stub: VendorServerStub

    @Before
    fun startStub() {
        stub = startVendorStub(tmp)
    }

    @After
    fun stopStub() {
        stopVendorStub(stub)
    }

    private fun openSettings(): MainActivity {
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        val activity = AppHost.start().get()
        AppHost.click(activity, activity.getString(R.string.home_settings))
        return activity
    }

    private fun waitFor(activity: MainActivity, text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (AppHost.texts(activity).none { it.contains(text) }) {
            check(System.currentTimeMillis() < end) { "\"$text\" not shown; on screen: ${AppHost.texts(activity)}" }
            AppHost.idle(50)
            Thread.sleep(20)
        }
    }

    /** Clicks the last clickable node (dialogs come after the activity) whose text is exactly [text]. */
    private fun clickExact(text: String) {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>)
        fun roots(v: View): List<ViewRootForTest> =
            if (v is ViewRootForTest) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList()
        val node = views.filter { it.isAttachedToWindow }.flatMap(::roots).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }.last {
            it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } == text
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(100)
    }

    private fun pricingRequests() = stub.requests().count { it.startsWith("GET /api/config/pricing") }

    @Test
    fun purchaseShowsTheServersPlansThenTheCache() {
        val activity = openSettings()
        AppHost.click(activity, activity.getString(R.string.license_btn_purchase))
        waitFor(activity, "Stand-in month")
        assertTrue(AppHost.texts(activity).any { it.contains("Stand-in year") })
        assertEquals(1, pricingRequests())
        AppHost.click(activity, activity.getString(R.string.purchase_dismiss_btn))
        assertTrue(AppHost.texts(activity).none { it.contains("Stand-in month") })
        // The second time within 24 h the plans come from symi_pricing_cache, even with the server gone.
        stub.stop()
        AppHost.click(activity, activity.getString(R.string.license_btn_purchase))
        waitFor(activity, "Stand-in month")
        assertEquals(1, pricingRequests())
    }

    @Test
    fun tvPairCodeFromTheLetterKeysReachesTheServerAndShowsItsRefusal() {
        DeviceTypeUtils.setSelectedType(ApplicationProvider.getApplicationContext(), DeviceTypeUtils.TYPE_TV)
        val activity = openSettings()
        AppHost.click(activity, activity.getString(R.string.license_btn_activate))
        "ABCDEFGH".forEach { clickExact(it.toString()) }
        assertTrue(AppHost.texts(activity).contains("A B C D E F G H"))
        clickExact(activity.getString(R.string.activate_btn))
        waitFor(activity, activity.getString(R.string.activate_invalid_or_expired))
        assertTrue(stub.requests().any { it.startsWith("POST /api/license/activate") && it.contains("\"activation_code\":\"ABCDEFGH\"") })
    }

    @Test
    fun aCacheOlderThanADayIsNotUsed() {
        val prefs = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSharedPreferences("symi_pricing_cache", 0)
        prefs.edit().putString("plans", "Old plan|3.0|stale").putLong("cache_time", System.currentTimeMillis() - 86_400_001).commit()
        stub.stop()
        val activity = openSettings()
        AppHost.click(activity, activity.getString(R.string.license_btn_purchase))
        AppHost.idle(500)
        val texts = AppHost.texts(activity)
        assertTrue(texts.toString(), texts.none { it.contains("Old plan") })
        assertTrue(texts.toString(), texts.any { it.contains(activity.getString(R.string.purchase_plans_title)) })
    }
}
