package com.cytelor.ambient.backends

import android.os.PowerManager
import com.cytelor.ambient.capture.CaptureFrames
import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import stubs.WledDeviceStub
import wled.WledSender

/** While capturing, the switch-off on screen off or vendor standby runs under a short wake lock (WakeLockTask). */
@RunWith(RobolectricTestRunner::class)
class WakeLockTest {
    private lateinit var device: WledDeviceStub
    private lateinit var service: ScreenCaptureService

    @Before
    fun capture() {
        device = WledDeviceStub("127.0.0.2", 80, 8).start()
        service = CaptureFrames.runningService("127.0.0.2", 7)
    }

    @After
    fun stop() {
        service.stopCapture()
        device.stop()
    }

    private fun offUnderWakeLock(tag: String): PowerManager.WakeLock {
        val wl = ShadowPowerManager.getLatestWakeLock()
        assertEquals(tag, shadowOf(wl).tag)
        assertTrue(UsbCard.await(8_000) { !device.on && !wl.isHeld })
        return wl
    }

    @Test
    fun screenOffSwitchesTheStripOffAndThenReleasesTheWakeLock() {
        service.onScreenOff("test")
        offUnderWakeLock("SYMI::screen_off")
        assertTrue(UsbCard.await(1_000) { service.lastKeepAliveTime > 0 })
        assertFalse((service.senders.first() as WledSender).fadeEnabled)
    }

    @Test
    fun vendorOffReadsTheStripBackOff() {
        service.vendorOffNow("test")
        offUnderWakeLock("SYMI::vendor_off")
        assertFalse(service.captureArmed || service.ambientActive)
    }
}
