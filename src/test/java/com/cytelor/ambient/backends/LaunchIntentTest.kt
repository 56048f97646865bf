package com.cytelor.ambient.backends

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.usb.UsbManager
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.WledDeviceStub

/** MainActivity's launch intents: the USB checks, the USB re-attach restore, the screen-capture consent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchIntentTest {
    private val prefs get() = SYMIApp.instance.preferences

    @Test
    fun startUsbUvcWithoutCameraAsksForIt() {
        prefs.isPrivacyPolicyAccepted = true
        val activity = AppHost.start("com.cytelor.ambient.action.START_USB_UVC").get()
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.single())
        assertFalse(prefs.isCaptureActive)
    }

    @Test
    fun startUsbUvcWithoutPrivacyStartsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val before = prefs.captureMethod
        AppHost.start("com.cytelor.ambient.action.START_USB_UVC")
        assertEquals(before, prefs.captureMethod)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
    }

    @Test
    fun usbReattachAfterDetachRestoresCapture() {
        val wled = WledDeviceStub("127.0.0.2", 80, 8).start()
        try {
            prefs.isPrivacyPolicyAccepted = true
            prefs.saveStrips(listOf(LedStrip(id = 7, name = "TV", wledHost = "127.0.0.2", topCount = 2, rightCount = 2, bottomCount = 2, leftCount = 2)))
            prefs.captureMethod = "USB_UVC"
            prefs.isUsbDetachPending = true
            UsbCard.plugIn()
            AppHost.start(UsbManager.ACTION_USB_DEVICE_ATTACHED).pause().stop().destroy()
            assertTrue(UsbCard.await(15_000) { wled.frames > 0 })
            assertFalse(prefs.isUsbDetachPending)
        } finally {
            wled.stop()
        }
    }

    @Test
    fun useScreenCaptureAsksConsentThenHandsItToTheService() {
        prefs.isPrivacyPolicyAccepted = true
        ScreenCaptureService.pendingResultData = null
        val activity = AppHost.start("com.cytelor.ambient.action.USE_SCREEN_CAPTURE").get()
        assertEquals("MEDIA_PROJECTION", prefs.captureMethod)
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertNotNull("no consent asked", consent)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent("consent"))
        assertEquals("consent", ScreenCaptureService.pendingResultData?.action)
        val ensure = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals("com.cytelor.ambient.action.ENSURE_CAPTURE", ensure?.action)
        assertTrue(prefs.isCaptureActive)
    }
}
