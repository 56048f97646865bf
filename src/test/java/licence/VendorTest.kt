package licence

import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.license.ui.ActivationDialog
import app.license.ui.PairCodeSubmitAction
import com.cytelor.ambient.license.LicenseApiService
import com.cytelor.ambient.license.LicenseManager
import com.cytelor.ambient.license.LicenseState
import companion2.installCompanion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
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
import stubs.VendorServerStub
import java.io.File

/** Licence, pricing and companion against the vendor's server stand-in (folder: resources/vendor). */
@RunWith(RobolectricTestRunner::class)
class VendorTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var stub: VendorServerStub

    @Before
    fun startStub() {
        stub = startVendorStub(tmp)
        // FileProvider keeps the roots of the first test's data folders in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopStub() {
        stopVendorStub(stub)
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Runs [block] off the main thread (the code may hand work to the main looper) and waits for it. */
    private fun <T> onIo(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        waitFor { job.isCompleted }
        return runBlocking { job.await() }
    }


    @Test
    fun refusedStartLeavesTrialRestrictions() {
        val activity = compose.activity
        val info = onIo { LicenseManager.getInstance(activity).initialize() }
        assertEquals(LicenseState.TRIAL_EXPIRED, info.state)
        assertTrue(LicenseManager.getInstance(activity).isModificationRestricted("NO_ADD_STRIP"))
        assertTrue(stub.requests().any { it.startsWith("POST /api/license/activate") })
    }

    @Test
    fun activationDialogShowsRefusalAndRefusesBlankCode() {
        compose.setContent { ActivationDialog({}, {}, {}) }
        compose.onNodeWithText("Activate").performClick()
        compose.onNodeWithText("Invalid activation code format").assertExists()
        assertTrue(stub.requests().isEmpty())
        compose.onNodeWithText("Activation code").performTextInput("ab12-cd34")
        compose.onNodeWithText("Activate").performClick()
        waitFor { compose.onAllNodesWithTextCount("Activation code is invalid or expired") > 0 }
        assertTrue(stub.requests().single().contains("\"activation_code\":\"AB12CD34\""))
    }

    @Test
    fun pairCodeIsCheckedThenRefusedByServer() {
        val activity = compose.activity
        val code = mutableStateOf("abc")
        val error = mutableStateOf<String?>(null)
        val busy = mutableStateOf(false)
        val result = mutableStateOf<String?>(null)
        val submit = PairCodeSubmitAction("bad format", null, CoroutineScope(Dispatchers.Main), code, error, busy, result,
            activity, "ok %s", {}, "refused", "failed %s", "network")
        submit()
        assertEquals("bad format", error.value)
        assertTrue(stub.requests().isEmpty())
        code.value = " ABCDEFGH "
        submit()
        waitFor { error.value == "refused" && !busy.value }
        assertTrue(stub.requests().single().contains("\"activation_code\":\"ABCDEFGH\""))
    }

    @Test
    fun pricingPlansComeFromTheServerFiles() {
        val config = onIo { LicenseApiService().fetchPricingConfig() }!!
        assertEquals(listOf("Stand-in month", "Stand-in year"), config.plans.map { it.title })
        assertEquals(1.5, config.plans[0].price, 0.0)
    }

    @Test
    fun companionIsDownloadedAndInstallStarts() {
        val activity = compose.activity
        File(stub.folder, "uploads/shizuku-api24.apk").writeBytes(ByteArray(120_000))
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        var done = false
        CoroutineScope(Dispatchers.Main).launch { installCompanion(activity); done = true }
        waitFor { done }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.action)
        assertTrue(stub.requests().contains("GET /uploads/shizuku-api24.apk"))
    }

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
}
