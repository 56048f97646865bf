/*
 * Adapts an untyped three-argument callback into a typed service.onFrame call. The arguments are
 * cast to a ByteBuffer and two Ints, which throws if an argument is null or of another type.
 */
package app.capture3

import com.cytelor.ambient.service.ScreenCaptureService
import java.nio.ByteBuffer

/**
 * Hands each captured frame to the service, tagged with the capture backend
 * that [mode] stands for.
 */
class FrameForwarder(private val service: ScreenCaptureService, private val mode: Int) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val pixels = p1 as ByteBuffer
        val width = p2 as Int
        val height = p3 as Int
        // Several mode values share a backend, for example 3 and 5 both map to USB_UVC. Any value
        // outside 0–8 falls back to SHIZUKU.
        val modeId = when (mode) {
            0 -> CaptureMode.SURFACE_CONTROL
            1, 2 -> CaptureMode.SCREENCAP
            3, 5 -> CaptureMode.USB_UVC
            4, 6 -> CaptureMode.MEDIA_PROJECTION
            7 -> CaptureMode.SHIZUKU
            8 -> CaptureMode.MEDIA_PROJECTION
            else -> CaptureMode.SHIZUKU
        }
        service.onFrame(pixels, width, height, modeId)
        return Unit
    }

}
