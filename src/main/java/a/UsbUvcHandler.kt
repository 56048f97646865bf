package a

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.view.View
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner

object UsbUvcHandler {

    /** USB video class, and the interface subclass of its video stream. */
    private const val SUBCLASS_VIDEO_STREAMING = 2

    /** The first attached device with a USB video (UVC) interface: an HDMI capture card. */
    @JvmStatic
    fun findCaptureDevice(manager: UsbManager): UsbDevice? =
        manager.deviceList.values.firstOrNull { device ->
            (0 until device.interfaceCount).any { i ->
                val itf = device.getInterface(i)
                itf.interfaceClass == UsbConstants.USB_CLASS_VIDEO &&
                    itf.interfaceSubclass == SUBCLASS_VIDEO_STREAMING
            }
        }

    @JvmStatic
    fun findSavedStateRegistryOwner(view: View): SavedStateRegistryOwner? =
        view.findViewTreeSavedStateRegistryOwner()
}
