package com.cytelor.ambient.background

import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.PowerFollowMode
import com.cytelor.ambient.receiver.RecoveryJobService
import com.cytelor.ambient.service.ScreenCaptureService
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.WledDeviceStub

/**
 * The receivers as the system runs them: the broadcast is delivered to the manifest's receiver,
 * the services it starts are read from the shadow (and started where the job goes on in them),
 * the lights' state is read at the WLED stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundReceiversTest {
    private val app get() = ApplicationProvider.getApplicationContext<SYMIApp>()
    private val prefs get() = SYMIApp.instance.preferences
    private val devices = ArrayList<WledDeviceStub>()

    private fun devices(vararg hosts: String): List<WledDeviceStub> {
        for (h in hosts) devices += WledDeviceStub(h, 80, 10).start()
        prefs.saveStrips(hosts.mapIndexed { i, h -> LedStrip(id = i + 1L, name = "S$i", wledHost = h) })
        return devices
    }

    @After
    fun stop() = devices.forEach { it.stop() }

    private fun send(action: String, extras: Intent.() -> Unit = {}) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName).apply(extras))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(ms: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!cond() && System.currentTimeMillis() < end) Thread.sleep(20)
        return cond()
    }

    @Test
    fun bootCompletedStartsCaptureAndSchedulesRecovery() {
        prefs.isPrivacyPolicyAccepted = true
        prefs.saveConfig(prefs.loadConfig().copy(autoStart = true))
        send(Intent.ACTION_BOOT_COMPLETED)
        val started = shadowOf(app).nextStartedService
        assertEquals(ScreenCaptureService::class.java.name, started.component?.className)
        assertEquals("com.cytelor.ambient.action.ENSURE_CAPTURE", started.action)
        val job = app.getSystemService(JobScheduler::class.java)!!.getPendingJob(RecoveryJobService.JOB_ID)
        assertNotNull(job)
    }

    @Test
    fun bootWithoutTheAgreementStartsNothing() {
        prefs.isPrivacyPolicyAccepted = false
        send(Intent.ACTION_BOOT_COMPLETED)
        assertNull(shadowOf(app).nextStartedService)
        assertTrue(app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.isEmpty())
    }

    @Test
    fun shutdownTurnsTheWledStripsOffWhenPowerFollowIsOn() {
        val (a, b) = devices("127.0.0.3", "127.0.0.4")
        prefs.saveConfig(prefs.loadConfig().copy(powerFollow = PowerFollowMode.BOTH))
        send(Intent.ACTION_SHUTDOWN)
        assertTrue(waitFor { !a.on && !b.on })
        // Then the service is told to prepare for the shutdown.
        assertTrue(waitFor { shadowOf(app).peekNextStartedService() != null })
        assertEquals("com.cytelor.ambient.action.PREPARE_SHUTDOWN", shadowOf(app).nextStartedService.action)
    }

    @Test
    fun shutdownLeavesTheStripsOnWhenPowerFollowIsOff() {
        val (a) = devices("127.0.0.3")
        prefs.saveConfig(prefs.loadConfig().copy(powerFollow = PowerFollowMode.POWER_ON_ONLY))
        send(Intent.ACTION_SHUTDOWN)
        Thread.sleep(600)
        assertTrue(a.on)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun setStripPowerThroughTheControlReceiverSwitchesOneStrip() {
        val (a, b) = devices("127.0.0.3", "127.0.0.4")
        send("com.cytelor.ambient.action.SET_STRIP_POWER") { putExtra("strip_id", 2L); putExtra("power_on", false) }
        val forwarded = shadowOf(app).nextStartedService
        assertEquals(ScreenCaptureService::class.java.name, forwarded.component?.className)
        Robolectric.buildService(ScreenCaptureService::class.java, forwarded).create().startCommand(0, 1)
        assertTrue(waitFor { !b.on })
        assertTrue(a.on)
    }

    @Test
    fun aStaleHeartbeatMakesTheGuardRestartTheServiceAndAFreshOneDoesNot() {
        val hb = File(app.filesDir, "guard_heartbeat")
        hb.writeText("")
        hb.setLastModified(System.currentTimeMillis() - 200_000L)
        send("com.cytelor.ambient.action.GUARD_TICK")
        val started = shadowOf(app).nextStartedService
        assertEquals(ScreenCaptureService::class.java.name, started.component?.className)
        assertEquals("com.cytelor.ambient.action.ENSURE_CAPTURE", started.action)
        // Each tick arms the next one.
        assertNotNull(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())

        // The running capture's health poll keeps the heartbeat fresh.
        ScreenCaptureService.updateHealthStatus(Robolectric.buildService(ScreenCaptureService::class.java).create().get())
        send("com.cytelor.ambient.action.GUARD_TICK")
        assertNull(shadowOf(app).nextStartedService)
    }
}
