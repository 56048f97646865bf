package com.cytelor.ambient.background

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.capture.CaptureFrames
import com.cytelor.ambient.data.PowerFollowMode
import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.WledDeviceStub

/**
 * Screen and vendor power broadcasts reach the receiver the running capture registers
 * (VendorPowerReceiver): screen off turns the strip off, vendor standby latches, and only a host
 * resume releases the latch.
 */
@RunWith(RobolectricTestRunner::class)
class PowerLatchTest {
    private val app get() = ApplicationProvider.getApplicationContext<SYMIApp>()
    private val prefs get() = SYMIApp.instance.preferences
    private lateinit var device: WledDeviceStub
    private lateinit var service: ScreenCaptureService

    @Before
    fun capture() {
        device = WledDeviceStub("127.0.0.3", 80, 8).start()
        service = CaptureFrames.runningService("127.0.0.3", 1)
    }

    @After
    fun stop() {
        service.stopCapture()
        device.stop()
    }

    private fun send(action: String, extras: Intent.() -> Unit = {}) {
        app.sendBroadcast(Intent(action).apply(extras))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) Thread.sleep(20)
        return cond()
    }

    @Test
    fun screenOffTurnsTheStripOffAndScreenOnRearmsCapture() {
        send(Intent.ACTION_SCREEN_OFF)
        assertFalse(service.captureArmed)
        assertTrue(waitFor { !device.on })
        send(Intent.ACTION_SCREEN_ON)
        assertTrue(waitFor { service.captureArmed && service.ambientActive })
    }

    @Test
    fun vendorStandbyLatchesUntilTheHostResumes() {
        prefs.saveConfig(prefs.loadConfig().copy(powerFollow = PowerFollowMode.POWER_ON_ONLY))
        send("ZTE_POWER_STANDBY")
        assertFalse(service.standbyLatched)

        prefs.saveConfig(prefs.loadConfig().copy(powerFollow = PowerFollowMode.BOTH))
        send("ZTE_POWER_STANDBY")
        assertTrue(service.standbyLatched && prefs.isHostStandbyLatched)
        assertFalse(service.ambientActive)
        // Screen on is HDMI jitter while latched.
        send(Intent.ACTION_SCREEN_ON)
        assertFalse(service.ambientActive)

        send("android.intent.action.HDMI_PLUGGED") { putExtra("state", 1) }
        assertFalse(service.standbyLatched || prefs.isHostStandbyLatched)
        assertTrue(service.ambientActive)
    }
}
