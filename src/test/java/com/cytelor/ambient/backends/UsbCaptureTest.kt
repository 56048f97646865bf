package com.cytelor.ambient.backends

import android.Manifest
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.WledDeviceStub

/** USB capture from the start: the stand-in card's red picture reaches a WLED stand-in's LEDs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UsbCaptureTest {
    private lateinit var wled: WledDeviceStub

    @Before
    fun setUp() {
        wled = WledDeviceStub("127.0.0.2", 80, 8).start()
        val prefs = SYMIApp.instance.preferences
        prefs.isPrivacyPolicyAccepted = true
        prefs.saveStrips(listOf(LedStrip(id = 7, name = "TV", wledHost = "127.0.0.2", topCount = 2, rightCount = 2, bottomCount = 2, leftCount = 2)))
        UsbCard.plugIn()
    }

    @After
    fun tearDown() = wled.stop()

    @Test
    fun startUsbUvcSendsTheCardsFramesToTheStrip() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The activity hands the start to the service, then the user leaves it: capture runs on.
        AppHost.start("com.cytelor.ambient.action.START_USB_UVC").pause().stop().destroy()
        assertEquals("USB_UVC", SYMIApp.instance.preferences.captureMethod)
        assertTrue("no frame reached the WLED stand-in", UsbCard.await(15_000) { wled.frames > 0 && wled.led(0) != 0 })
        // Red, at the strip's brightness.
        assertEquals(0, wled.led(0) and 0x00FFFF)
    }
}
