package com.cytelor.ambient.backends

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjection
import app.capture3.CaptureMode
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import org.robolectric.annotation.GraphicsMode
import stubs.WledDeviceStub
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.reflect.Proxy

/** Camera2's external camera when the USB card gives no stream, closed by a stop; a MediaProjection stop switching backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Camera2AndProjectionStopTest {
    private val service = Robolectric.buildService(ScreenCaptureService::class.java).create().get()

    @Test
    fun noUsbStreamOpensTheExternalCameraAndConfiguresASession() {
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(chars).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_EXTERNAL)
        shadowOf(service.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("5", chars)
        runBlocking { service.awaitCaptureReady() }
        val grabber = service.camera2Grabber!!
        assertTrue(UsbCard.await(3_000) { grabber.captureSession != null })
        assertEquals(CaptureMode.USB_UVC, service.captureBackend)
        assertNull(service.captureErrorState.value)
        // The user stops capture: the external camera closes too.
        service.stopCapture()
        assertNull(grabber.cameraDevice)
    }

    /** The system stops the projection: what ScreenCaptureTask2 (3) falls back to. */
    private fun projectionStops() {
        val impl = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaProjection::class.java)) { _, _, _ -> null }
        service.mediaProjection = ReflectionHelpers.callConstructor(MediaProjection::class.java,
            ClassParameter.from(Context::class.java, service), ClassParameter.from(IMediaProjection::class.java, impl))
        service.projectionCallback.onStop()
    }

    @Test
    fun projectionStopSwitchesToTheAttachedUsbCard() {
        val wled = WledDeviceStub("127.0.0.2", 80, 8).start()
        try {
            SYMIApp.instance.preferences.saveStrips(listOf(LedStrip(id = 7, name = "TV", wledHost = "127.0.0.2", topCount = 2, rightCount = 2, bottomCount = 2, leftCount = 2)))
            UsbCard.plugIn()
            projectionStops()
            assertTrue(UsbCard.await(15_000) { wled.frames > 0 })
            assertEquals(CaptureMode.USB_UVC, service.captureBackend)
            assertNull(service.mediaProjection)
        } finally {
            wled.stop()
        }
    }

    @Test
    fun projectionStopWithoutCardOrShizukuReportsCaptureLost() {
        projectionStops()
        assertTrue(UsbCard.await(3_000) { service.captureErrorState.value == "Capture lost (mp_stop_no_fallback)" })
    }
}
