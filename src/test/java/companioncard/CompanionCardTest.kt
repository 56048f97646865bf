package companioncard

import android.content.Intent
import android.os.Looper
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import licence.startVendorStub
import licence.stopVendorStub
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.VendorServerStub
import java.io.File
import java.time.Duration

/** From the start: settings -> Shizuku -> the companion card's Install downloads the APK and opens the installer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h1600dp-mdpi")
class CompanionCardTest {
    @get:Rule val tmp = TemporaryFolder()
    private var stub: VendorServerStub? = null

    @After
    fun stop() {
        stopVendorStub(stub)
    }

    @Test
    fun installOnTheCompanionCardStartsThePackageInstaller() {
        stub = startVendorStub(tmp) { File(it, "uploads/shizuku-api24.apk").writeBytes(ByteArray(120_000)) }
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        val activity = AppHost.start().get()
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        AppHost.click(activity, activity.getString(R.string.home_settings))
        AppHost.click(activity, activity.getString(R.string.first_launch_use_shizuku))
        AppHost.click(activity, activity.getString(R.string.companion_confirm_install))
        val end = System.currentTimeMillis() + 10_000
        var started: Intent? = null
        while (started?.action != Intent.ACTION_INSTALL_PACKAGE) {
            check(System.currentTimeMillis() < end) { "no installer started; on screen: " + AppHost.texts(activity) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            started = shadowOf(activity).nextStartedActivity ?: started
        }
        assertTrue(stub!!.requests().contains("GET /uploads/shizuku-api24.apk"))
    }
}
