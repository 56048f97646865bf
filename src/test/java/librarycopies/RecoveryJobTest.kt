package librarycopies

import androidx.test.core.app.ApplicationProvider
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.receiver.RecoveryJobService
import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The recovery job as the scheduler runs it: its worker (RunnableTask kind 2) restarts capture. */
@RunWith(RobolectricTestRunner::class)
class RecoveryJobTest {
    @Test
    fun theRecoveryJobRestartsCaptureAndFinishesWithoutAReschedule() {
        val app = ApplicationProvider.getApplicationContext<SYMIApp>()
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        SYMIApp.instance.preferences.isCaptureActive = true
        val job = Robolectric.buildService(RecoveryJobService::class.java).create().get()
        assertTrue(job.onStartJob(null))
        val end = System.currentTimeMillis() + 5000
        while (!shadowOf(job).isJobFinished && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(shadowOf(job).isJobFinished)
        assertFalse(shadowOf(job).isRescheduleNeeded)
        assertEquals(ScreenCaptureService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
