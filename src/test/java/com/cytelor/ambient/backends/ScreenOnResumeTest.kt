package com.cytelor.ambient.backends

import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Screen on after a stall: ScreenOnResumeTask resumes the capture (here through the hybrid switch). */
@RunWith(RobolectricTestRunner::class)
class ScreenOnResumeTest {
    private val service = Robolectric.buildService(ScreenCaptureService::class.java).create().get()

    @Test
    fun screenOnAfterAStallResumesThroughTheHybridSwitch() {
        service.ambientState.value = true
        service.onScreenOff("test")
        service.lastFrameAt = System.currentTimeMillis() - 30_000L
        service.backoffAttempts = 2
        service.turnScreenOn("test")
        // A phone without a live capturer goes to hybrid capture; Shizuku is not running here.
        assertTrue(UsbCard.await(3_000) { service.captureErrorState.value == "Capture lost (hybrid_screen_on)" })
        assertTrue(UsbCard.await(1_000) { !service.captureRunning3 })
        assertEquals(0, service.backoffAttempts)
    }
}
