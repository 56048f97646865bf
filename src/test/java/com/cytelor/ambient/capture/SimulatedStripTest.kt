package com.cytelor.ambient.capture

import app.capture3.CaptureMode
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import wled.SimulatedStripSender

/** A simulated strip: the frames that capture hands to the service show in the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class SimulatedStripTest {

    @Test
    fun framesOfASimulatedStripShowOnTheHomeScreen() {
        val prefs = SYMIApp.instance.preferences
        prefs.isPrivacyPolicyAccepted = true
        prefs.markFirstLaunchDone()
        prefs.saveStrips(listOf(LedStrip(id = 3, name = "Sim", wledHost = "", deviceType = DeviceType.SIMULATED,
            topCount = 2, rightCount = 2, bottomCount = 2, leftCount = 2)))
        val activity = AppHost.start().get()
        val service = activity.captureService!!
        assertTrue(ScreenCaptureService.initSenders(service))
        ScreenCaptureService.afterCaptureStarted(service)

        val frame = CaptureFrames.quadrants(100, 100)
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && SimulatedStripSender.frames.value[3L] == null) {
            service.onFrame(frame, 100, 100, CaptureMode.USB_UVC)
            AppHost.idle(100)
        }
        // TV back: four segments, one colour each.
        assertEquals(4, SimulatedStripSender.frames.value.getValue(3L).segments.size)
        val label = activity.getString(R.string.simulated_preview_label)
        // The home screen recomposes on the next frames; under load that can take a few rounds.
        for (i in 0 until 30) if (label !in AppHost.texts(activity)) AppHost.idle(100)
        assertTrue(AppHost.texts(activity).toString(), label in AppHost.texts(activity))
        service.stopCapture()
    }
}
