package com.cytelor.ambient.capture

import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import java.nio.ByteBuffer

/** Test frames: four coloured quadrants (TL red, TR green, BR blue, BL white), with optional black bars. */
internal object CaptureFrames {
    const val R = 0xFF0000; const val G = 0x00FF00; const val B = 0x0000FF; const val W = 0xFFFFFF

    fun quadrants(w: Int, h: Int, bar: Int = 0): ByteBuffer {
        val buf = ByteBuffer.allocateDirect(w * h * 4)
        for (y in 0 until h) for (x in 0 until w) {
            val inY = y - bar
            val c = when {
                inY < 0 || inY >= h - 2 * bar -> 0
                inY < (h - 2 * bar) / 2 -> if (x < w / 2) R else G
                else -> if (x < w / 2) W else B
            }
            val i = (y * w + x) * 4
            buf.put(i, (c shr 16).toByte()); buf.put(i + 1, (c shr 8).toByte()); buf.put(i + 2, c.toByte()); buf.put(i + 3, -1)
        }
        return buf
    }

    /** Packed RGB of each LED in R,G,B bytes. */
    fun colors(rgb: ByteArray, from: Int = 0): List<Int> = (from until rgb.size - 2 step 3).map {
        ((rgb[it].toInt() and 0xFF) shl 16) or ((rgb[it + 1].toInt() and 0xFF) shl 8) or (rgb[it + 2].toInt() and 0xFF)
    }

    /** A running capture service whose one strip (2 LEDs an edge) is the WLED device at [host]. */
    fun runningService(host: String, stripId: Long): ScreenCaptureService {
        SYMIApp.instance.preferences.saveStrips(listOf(LedStrip(id = stripId, name = "TV", wledHost = host, topCount = 2, rightCount = 2, bottomCount = 2, leftCount = 2)))
        val service = Robolectric.buildService(ScreenCaptureService::class.java).create().get()
        assertTrue(ScreenCaptureService.initSenders(service))
        ScreenCaptureService.afterCaptureStarted(service)
        return service
    }
}
