package com.cytelor.ambient

import android.app.job.JobScheduler
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripPosition
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the start rests on: boot bookkeeping, the auto-resume decision, preferences migration. */
@RunWith(RobolectricTestRunner::class)
class StartRulesTest {

    private val app get() = ApplicationProvider.getApplicationContext<SYMIApp>()
    private val prefs get() = SYMIApp.instance.preferences

    @Test
    fun bootIdsAreCountedOncePerBootAndClearAStaleStandbyLatch() {
        assertFalse(prefs.markBootSeen(""))
        assertTrue(prefs.markBootSeen("boot-a"))
        assertFalse(prefs.markBootSeen("boot-a"))
        assertTrue(prefs.markBootSeen("boot-b"))

        prefs.isHostStandbyLatched = true
        assertTrue(prefs.clearStandbyLatchIfNewBoot("boot-c"))
        assertFalse(prefs.isHostStandbyLatched)
        // A latch set later in the same boot stays.
        prefs.isHostStandbyLatched = true
        assertFalse(prefs.clearStandbyLatchIfNewBoot("boot-c"))
        assertTrue(prefs.isHostStandbyLatched)
    }

    @Test
    fun captureActiveAtStartIsResumedOncePerBootAndSchedulesRecovery() {
        prefs.saveStrips(listOf(LedStrip(id = 1, name = "TV", wledHost = "127.0.0.2")))
        prefs.isCaptureActive = true
        restart()
        assertEquals("com.cytelor.ambient.action.ENSURE_CAPTURE", shadowOf(app).nextStartedService?.action)
        val jobs = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs
        assertEquals(1, jobs.size)

        restart()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun noEnabledStripOrAStandbyLatchResumesNothingAndKeepsTheBootsStart() {
        prefs.saveStrips(listOf(LedStrip(id = 1, name = "TV", wledHost = "127.0.0.2", enabled = false)))
        prefs.isCaptureActive = true
        restart()
        assertNull(shadowOf(app).nextStartedService)

        prefs.saveStrips(listOf(LedStrip(id = 1, name = "TV", wledHost = "127.0.0.2")))
        prefs.isHostStandbyLatched = true
        restart()
        assertNull(shadowOf(app).nextStartedService)

        prefs.isHostStandbyLatched = false
        restart()
        assertEquals("com.cytelor.ambient.action.ENSURE_CAPTURE", shadowOf(app).nextStartedService?.action)
    }

    @Test
    fun theOldTwentyThreeByTwelveLayoutMigratesToSeventyLedsOnce() {
        val old = LedStrip(id = 1, name = "old", wledHost = "h", topCount = 23, bottomCount = 23, leftCount = 12, rightCount = 12, ledCount = 72)
        val other = LedStrip(id = 2, name = "other", wledHost = "h2", position = StripPosition.TOP, ledCount = 40)
        // Strips saved by a version before the migration.
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("led_layout_v61")
            .putString("strips_json", JSONArray().put(old.toJson()).put(other.toJson()).toString()).commit()

        val strips = prefs.loadStrips()
        assertEquals(listOf(22, 22, 13, 13, 70), strips[0].let { listOf(it.topCount, it.bottomCount, it.leftCount, it.rightCount, it.ledCount) })
        assertEquals(other, strips[1])
        // Once migrated, a layout saved later is left as it is.
        prefs.saveStrips(listOf(old))
        assertEquals(23, prefs.loadStrips()[0].topCount)
    }

    /** The app's start again, as after the process was killed within the same boot. */
    private fun restart() {
        while (shadowOf(app).nextStartedService != null) Unit
        app.onCreate()
    }

    private companion object {
        const val PREFS = "symi_config"
    }
}
