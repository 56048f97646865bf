/*
 * Headless activity started on a USB device attach. It restarts USB UVC capture only when a
 * capture card comes back after being unplugged, then closes at once. handleUsbAttach checks three
 * things in order: the pending-detach flag in the app's preferences, that the capture method is
 * USB_UVC, and that UsbUvcHandler finds a capture device. Only then does it ask ServiceLauncher to
 * start USB capture.
 */
package com.cytelor.ambient.receiver

import android.app.Activity
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.util.Log
import androidx.compose.foundation.text.input.internal.r_2
import app.assist.ServiceLauncher
import com.cytelor.ambient.SYMIApp
import a.UsbUvcHandler

/**
 * 无界面的 USB attach 入口：采集卡插回时按需自动恢复 USB 采集，处理完立即结束。
 */
class UsbAttachActivity : Activity() {

    /**
     * 仅当有待恢复的 USB 拔出标记、采集方式为 USB_UVC 且能找到采集卡时，才恢复 USB 采集。
     */
    private fun handleUsbAttach() {
        val app = SYMIApp.instance
        val manager = app.preferences
        if (!manager.isUsbDetachPending) {
            Log.i(TAG, "usb attach: no detach pending — skip")
            return
        }
        if (manager.captureMethod != "USB_UVC") {
            Log.i(TAG, "usb attach: capture method is not USB — skip")
            return
        }
        val usbManager = getSystemService(UsbManager::class.java)
        // Without the UsbManager service the card is treated as absent, so the method returns
        // without starting capture.
        val device = if (usbManager != null) UsbUvcHandler.findCaptureDevice(usbManager) else null
        if (device == null) {
            Log.i(TAG, "usb attach: no capture card present — skip")
            return
        }
        r_2.w("usb attach: ", device.deviceName, " is back — auto-restoring USB capture", TAG)
        ServiceLauncher.startUsbUvcCapture(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent?.action
        Log.i(TAG, "usb attach entry (headless): action=$action")
        // Any exception from the handling is caught and logged, so the finish() after this block
        // still runs and the activity closes for every action.
        try {
            // 仅处理 USB_DEVICE_ATTACHED。
            if (action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
                handleUsbAttach()
            }
        } catch (e: Exception) {
            r_2.v("usb attach handling failed: ", e.message, TAG)
        }
        // headless：不展示任何 UI，处理完立即结束
        finish()
    }

    private companion object {
        private const val TAG = "UsbAttachActivity"
    }
}
