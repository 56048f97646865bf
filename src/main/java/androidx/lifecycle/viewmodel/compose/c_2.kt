package androidx.lifecycle.viewmodel.compose

import android.util.Log
import androidx.activity.result.ActivityResultCallback
import app.camera.UsbUvcCapturer
import app.session.CaptureStartRunnable
import com.cytelor.ambient.MainActivity
import com.jiangdg.uvc.UVCCamera
import java.nio.ByteBuffer

/**
 * Kind 3: MainActivity's CAMERA request for USB capture; a grant starts it.
 * Kind 4: the USB capturer's frame callback (RGBX frames of the preview size): every frame counts
 * in framesSeen, and one per frame interval goes on to the capturer's frame listener.
 */
class c_2(private val owner: Any, private val kind: Int) : ActivityResultCallback<Boolean>, UVCCamera.IFrameCallback {
    override fun onActivityResult(result: Boolean) {
        when (kind) {
            3 -> {
                val activity = owner as MainActivity
                if (result) {
                    activity.window.decorView.post(CaptureStartRunnable(activity, 2))
                } else {
                    Log.w("MainActivity", "CAMERA denied: USB capture not started")
                }
            }
        }
    }

    override fun onFrame(frame: ByteBuffer) {
        val capturer = owner as UsbUvcCapturer
        if (!capturer.running.get()) return
        capturer.framesSeen.incrementAndGet()
        val now = System.currentTimeMillis()
        if (now - capturer.lastFrameTime < capturer.timeoutMillis) return
        val w = capturer.previewWidth
        val h = capturer.previewHeight
        val size = w * h * 4
        if (frame.remaining() < size) return
        capturer.lastFrameTime = now
        var buf = capturer.frameBuffer
        if (buf == null || buf.capacity() != size) {
            buf = ByteBuffer.allocateDirect(size)
            capturer.frameBuffer = buf
        }
        val src = frame.duplicate()
        src.limit(src.position() + size)
        buf!!.clear()
        buf.put(src)
        buf.flip()
        capturer.frameListener(buf, w, h)
    }
}
