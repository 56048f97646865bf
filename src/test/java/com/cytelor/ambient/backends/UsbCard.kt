package com.cytelor.ambient.backends

import android.content.Context
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import android.os.Parcelable
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The test's HDMI capture card: a UVC device (video control + video stream with a bulk IN endpoint) and its picture. */
object UsbCard {
    fun device(): UsbDevice {
        val stream = UsbInterface(1, 0, "stream", 14, 2, 0).apply { setEndpoints(arrayOf<Parcelable>(UsbEndpoint(0x81, 2, 512, 0))) }
        val config = UsbConfiguration(1, "c", 0x80, 250).apply {
            setInterfaces(arrayOf<Parcelable>(UsbInterface(0, 0, "control", 14, 1, 0), stream))
        }
        return UsbDevice.Builder("/dev/bus/usb/001/002", 0x534d, 0x2109, 239, 2, 1, "MacroSilicon", "USB Video", "1.0",
            arrayOf(config), null, false, false, false, false, true)
            .build(object : android.hardware.usb.IUsbSerialReader.Stub() { override fun getSerial(pkg: String?) = "1" })
    }

    /** Plugs the card in (permission granted) and points the stand-in camera at a red picture. */
    fun plugIn(): UsbDevice {
        val ppm = File.createTempFile("card", ".ppm")
        ppm.outputStream().use { out ->
            out.write("P6\n16 9\n255\n".toByteArray())
            repeat(16 * 9) { out.write(byteArrayOf(255.toByte(), 0, 0)) }
        }
        System.setProperty("ambient.uvc.image", ppm.path)
        val dev = device()
        val um = RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE) as UsbManager
        shadowOf(um).addOrUpdateUsbDevice(dev, true)
        return dev
    }

    /** Runs the main looper (and the clock the capture threads' delays use) until [done] or [ms] pass. */
    fun await(ms: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            Thread.sleep(10)
        }
        return done()
    }
}
