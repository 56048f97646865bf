package usb

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import app.camera.RtcaDriveStatus
import com.cytelor.ambient.SYMIApp

/** The interface subclass of a UVC video stream. */
private const val SUBCLASS_VIDEO_STREAMING = 2

/** A device with a USB video class interface (a UVC camera or HDMI capture card). */
fun isUvcVideo(device: UsbDevice): Boolean =
    (0 until device.interfaceCount).any { device.getInterface(it).interfaceClass == UsbConstants.USB_CLASS_VIDEO }

/** The key the UVC crash records use for a card: its ids and its USB bus path. */
fun UsbDevice.toPathString(): String = "%04x:%04x@%s".format(vendorId, productId, deviceName)

/**
 * Whether the built-in driver can drive [device]: a card whose last open crashed the driver is
 * held off; it needs a video stream interface with an input endpoint.
 */
fun rtcaDriveStatus(context: Context, device: UsbDevice): RtcaDriveStatus {
    if (SYMIApp.instance.preferences.isUvcCrashed(device.toPathString())) return RtcaDriveStatus.PREVIOUSLY_CRASHED
    val streams = (0 until device.interfaceCount).map { device.getInterface(it) }
        .filter { it.interfaceClass == UsbConstants.USB_CLASS_VIDEO && it.interfaceSubclass == SUBCLASS_VIDEO_STREAMING }
    if (streams.isEmpty()) return RtcaDriveStatus.INCOMPATIBLE
    val hasInput = streams.any { itf -> (0 until itf.endpointCount).any { itf.getEndpoint(it).direction == UsbConstants.USB_DIR_IN } }
    return if (hasInput) RtcaDriveStatus.SUPPORTED else RtcaDriveStatus.NO_INPUT_ENDPOINT
}
