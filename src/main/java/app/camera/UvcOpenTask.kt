package app.camera

import android.hardware.usb.UsbDevice
import android.util.Log
import app.collections.ArrayUtils
import com.jiangdg.usb.USBMonitor.UsbControlBlock

/**
 * The USB card's open walk, posted by [UsbUvcCapturer.openCamera] (BackgroundTask kind 0 hands on
 * to it): one walk at a time, over the candidate sizes and formats, on the capturer's open executor.
 */
class UvcOpenTask(val control: UsbUvcCapturer, val device: UsbDevice, val ctrlBlock: UsbControlBlock) : Runnable {
    override fun run() {
        if (!control.running.get()) return
        if (!control.busy.compareAndSet(false, true)) {
            Log.i("UsbUvcCapturer", "open skipped: already opening/opened")
            return
        }
        val candidates = ArrayUtils.asList(arrayOf(
            UvcSizeEntry(640, 360, 1, 1.0f, "MJPEG 640x360+detach"),
            UvcSizeEntry(1280, 720, 1, 1.0f, "MJPEG 1280x720+detach"),
            UvcSizeEntry(1920, 1080, 1, 1.0f, "MJPEG 1920x1080+detach"),
            UvcSizeEntry(640, 360, 0, 1.0f, "YUYV 640x360+detach"),
            UvcSizeEntry(640, 360, 1, 0.5f, "MJPEG 640x360 bw0.5+detach")
        ))
        control.openExecutor.execute(UvcOpenAttempt(control, device, ctrlBlock, candidates))
    }
}
