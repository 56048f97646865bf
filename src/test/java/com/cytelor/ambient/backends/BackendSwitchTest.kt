package com.cytelor.ambient.backends

import android.os.Looper
import app.capture3.CaptureLogCallback
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** USB card failures as CaptureLogCallback routes them: no stream goes on to Camera2 and then screen capture; a detach is recorded. */
@RunWith(RobolectricTestRunner::class)
class BackendSwitchTest {
    private val service = Robolectric.buildService(ScreenCaptureService::class.java).create().get()

    @Test
    fun noStreamFallsBackThroughCamera2ToScreenCapture() {
        CaptureLogCallback(service, true, 1).invoke("no frames after startPreview 640x360 MJPEG")
        assertTrue(service.camera2Backend)
        // No external camera here: Camera2 reports it, the internal fallback tries Shizuku, which is not running.
        assertTrue(UsbCard.await(3_000) { service.captureErrorState.value == "Capture lost (hybrid_camera_fallback)" })
    }

    @Test
    fun detachIsRecordedForTheReattach() {
        CaptureLogCallback(service, false, 1).invoke("USB capture card detached")
        assertTrue(SYMIApp.instance.preferences.isUsbDetachPending)
        assertEquals(false, service.camera2Backend)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
