/*
 * Reacts to USB monitor callbacks for a UsbUvcCapturer, and opens devices only while the
 * capturer's running flag is set and only for devices that isUvcVideo accepts. An attach asks the
 * capturer to open the device or request permission for it. A connect checks drivability with
 * rtcaDriveStatus: it either reports an error and posts a StatusPostTask, or hands the control
 * block to openCamera. Disconnect and detach tear down through reset() and clear started, but
 * while busy is set they leave teardown to the open that is in flight; a disconnect also sets
 * openPending for that open to see.
 */
package app.camera

import android.hardware.usb.UsbDevice
import android.util.Log
import app.capture3.StatusPostTask
import com.jiangdg.usb.USBMonitor
import com.cytelor.ambient.SYMIApp
import usb.isUvcVideo
import usb.rtcaDriveStatus
import usb.toPathString

class UsbConnectListener(val capturer: UsbUvcCapturer) : USBMonitor.OnDeviceConnectListener {
    override fun onAttach(dev: UsbDevice?) {
        if (capturer.running.get() && dev != null && isUvcVideo(dev)) {
            Log.i("UsbUvcCapturer", "onAttach ${dev.deviceName} vid=${dev.vendorId} pid=${dev.productId}")
            // Only this exact vendor/product pair is opened again when started is already set; any
            // other UVC device is opened only while the capturer has not started.
            val isAoaRelatedAttach = dev.vendorId == 7649 && dev.productId == 61701
            if (!capturer.started || isAoaRelatedAttach) {
                capturer.openOrRequestPermission(dev, isContinuation = false)
            }
        }
    }

    override fun onConnect(dev: UsbDevice?, ctrlBlock: USBMonitor.UsbControlBlock?, createNew: Boolean) {
        if (!capturer.running.get() || dev == null || ctrlBlock == null) return
        if (!isUvcVideo(dev)) return
        Log.i("UsbUvcCapturer", "onConnect ${dev.deviceName} createNew=$createNew")
        val status = rtcaDriveStatus(capturer.appContext, dev)
        if (status != RtcaDriveStatus.SUPPORTED) {
            Log.w("UsbUvcCapturer", "card not drivable: $status")
            // Every unsupported status sets sDebug except PREVIOUSLY_CRASHED, which leaves the
            // flag as it was.
            if (status != RtcaDriveStatus.PREVIOUSLY_CRASHED) {
                UsbUvcCapturer.sDebug = true
            }
            // Message chosen by the status's ordinal
            capturer.errorListener(
                when (status.ordinal) {
                    2 ->
                        "USB 采集卡暂不支持：该卡视频流接口没有可用的输入端点"
                    3 ->
                        "USB 采集卡暂不支持：该卡上次导致底层驱动崩溃，已临时禁用（可清除应用数据后重试）"
                    else ->
                        "USB 采集卡暂不支持：设备与内置驱动不兼容"
                }
            )
            // After the error is reported, a StatusPostTask goes to the main handler and the
            // control block is never passed to openCamera.
            capturer.mainHandler.post(StatusPostTask(capturer, 1))
            return
        }
        capturer.openCamera(dev, ctrlBlock)
    }

    override fun onDisconnect(dev: UsbDevice?, ctrlBlock: USBMonitor.UsbControlBlock?) {
        Log.w("UsbUvcCapturer", "onDisconnect ${dev?.deviceName}")
        if (capturer.busy.get()) {
            // An open is in flight; mark it so the worker treats the block as dead.
            capturer.openPending = true
        } else {
            // No open in flight; release right away.
            capturer.reset()
            capturer.started = false
        }
    }

    override fun onDetach(dev: UsbDevice?) {
        Log.w("UsbUvcCapturer", "onDetach ${dev?.deviceName}")
        if (dev != null && isUvcVideo(dev)) {
            try {
                // The crash mark stored under the device's path string is cleared on every UVC
                // detach, even while an open is busy; a failure to clear it is only logged.
                SYMIApp.instance.preferences.clearUvcCrash(dev.toPathString())
            } catch (e: Exception) {
                Log.w("UsbUvcCapturer", "clearUvcCrash on detach: ${e.message}")
            }
        }
        // Unlike disconnect, a busy detach sets nothing, so the open in flight has to notice the
        // lost device through its own checks.
        if (!capturer.busy.get()) {
            capturer.reset()
            capturer.started = false
            if (dev != null && isUvcVideo(dev)) {
                capturer.errorListener("USB capture card detached")
            }
        }
    }

    override fun onCancel(dev: UsbDevice?) {
        Log.w("UsbUvcCapturer", "USB permission cancelled")
        // Clearing started lets a later attach pass the !started test in onAttach again.
        capturer.started = false
        capturer.errorListener("USB permission denied")
    }
}
