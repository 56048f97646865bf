package com.cytelor.ambient.backends

import app.capture3.CaptureMode
import app.capture3.ShizukuAvailabilityCallback
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.service.ScreenCaptureService
import com.cytelor.ambient.shizuku.IShizukuCaptureService
import com.cytelor.ambient.shizuku.ShizukuManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.WledDeviceStub

/**
 * The Shizuku start and the video fallback to Shizuku once its UserService bind answers (Shizuku's own
 * binder is absent here, so the bound UserService is put where a connected bind leaves it).
 */
@RunWith(RobolectricTestRunner::class)
class ShizukuFallbackTest {
    private val service = Robolectric.buildService(ScreenCaptureService::class.java).create().get()

    private fun userService(available: Boolean) = object : IShizukuCaptureService.Stub() {
        override fun captureScreen(width: Int, height: Int) = ByteArray(width * height * 4) { if (it % 4 == 1) -1 else 0 }
        override fun isAvailable() = available
        override fun tryForceClientComposition() = false
        override fun destroy() {}
    }.also { svc ->
        for ((name, value) in listOf("captureService" to svc, "isBound" to true)) {
            ShizukuManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    @Test
    fun availableUserServiceTakesOverAndItsFramesReachTheStrip() {
        val wled = WledDeviceStub("127.0.0.2", 80, 8).start()
        try {
            SYMIApp.instance.preferences.saveStrips(listOf(LedStrip(id = 7, name = "TV", wledHost = "127.0.0.2", topCount = 2, rightCount = 2, bottomCount = 2, leftCount = 2)))
            // A running session (its projection is what falls back).
            assertTrue(ScreenCaptureService.initSenders(service))
            ScreenCaptureService.afterCaptureStarted(service)
            ShizukuAvailabilityCallback(service, 10, 160, 100).invoke(userService(true))
            assertTrue(UsbCard.await(10_000) { wled.frames > 0 })
            assertEquals(CaptureMode.SHIZUKU, service.captureBackend)
            assertTrue(service.fallbackStartedAt > 0)
        } finally {
            service.stopCapture()
            wled.stop()
        }
    }

    @Test
    fun unavailableUserServiceSwitchesNothing() {
        ShizukuAvailabilityCallback(service, 10, 160, 100).invoke(userService(false))
        UsbCard.await(500) { false }
        assertEquals(CaptureMode.MEDIA_PROJECTION, service.captureBackend)
        assertNull(service.shizukuCapturer)
    }

    @Test
    fun shizukuStartStopsWithoutItsServiceAndRunsOnceBound() {
        val wled = WledDeviceStub("127.0.0.2", 80, 8).start()
        try {
            SYMIApp.instance.preferences.saveStrips(listOf(LedStrip(id = 7, name = "TV", wledHost = "127.0.0.2", topCount = 2, rightCount = 2, bottomCount = 2, leftCount = 2)))
            // Shizuku is not running here, so the bind answers with no service: the start stops with its message.
            service.startCaptureWithShizuku()
            assertTrue(service.captureErrorState.value!!.startsWith("Shizuku"))
            assertFalse(service.dirty || service.ambientState.value)
            // The service a connected bind hands on: the capture runs on Shizuku and its frames reach the strip.
            assertTrue(ScreenCaptureService.initSenders(service))
            service.onShizukuServiceBound(userService(true), SYMIApp.instance.preferences.loadConfig())
            assertTrue(UsbCard.await(10_000) { wled.frames > 0 })
            assertEquals(CaptureMode.SHIZUKU, service.captureBackend)
            assertTrue(service.ambientState.value && !service.dirty)
            assertNull(service.captureErrorState.value)
        } finally {
            service.stopCapture()
            wled.stop()
        }
    }
}
