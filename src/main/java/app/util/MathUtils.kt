package app.util

import android.hardware.usb.UsbDevice
import android.os.SystemClock
import java.io.File

object MathUtils {

    /**
     * An id that stays the same for one boot of the device and changes on the next: the kernel's
     * boot id, or, where it can't be read, the wall-clock minute the device booted.
     */
    @JvmStatic
    fun currentBootId(): String {
        try {
            val id = File("/proc/sys/kernel/random/boot_id").readText().trim()
            if (id.isNotEmpty()) return id
        } catch (_: Exception) {
        }
        val bootedAt = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        return "boot-" + bootedAt / 60_000L
    }

    /** A UVC device (one with a USB video interface): the only kind the USB capturer opens. */
    @JvmStatic
    fun isUvcDevice(device: UsbDevice): Boolean = usb.isUvcVideo(device)

    /** "vid:pid name" of a USB device, for the logs. */
    @JvmStatic
    fun describeDevice(device: UsbDevice): String =
        "%04x:%04x %s".format(device.vendorId, device.productId, device.productName ?: device.deviceName)

    /** The view's parent in the view tree (null at the root). */
    @JvmStatic
    fun parentOf(view: android.view.View): android.view.ViewParent? = view.parent
}
