package com.cytelor.ambient.capture

import app.capture3.CaptureMode
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.capture.CaptureFrames.B
import com.cytelor.ambient.capture.CaptureFrames.G
import com.cytelor.ambient.capture.CaptureFrames.R
import com.cytelor.ambient.capture.CaptureFrames.W
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.service.ScreenCaptureService
import com.sun.net.httpserver.HttpServer
import android.os.Looper
import java.net.DatagramPacket
import java.time.Duration
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The sender path: frames handed to the service's frame entry reach a WLED device's realtime UDP
 * port as DRGB packets in the strip's LED order; screen off blacks the strip out.
 * The device is played here by a plain HTTP JSON answer on 127.0.0.2:80 and a UDP socket on 21324.
 */
@RunWith(RobolectricTestRunner::class)
class CaptureSenderTest {
    private val host = "127.0.0.2"
    private lateinit var http: HttpServer
    private lateinit var udp: DatagramSocket
    private lateinit var service: ScreenCaptureService

    @Before
    fun device() {
        http = HttpServer.create(InetSocketAddress(host, 80), 0).apply {
            createContext("/") { ex ->
                val body = when (ex.requestURI.path) {
                    "/json/info" -> """{"ver":"0.15.0","name":"WLED","leds":{"count":8}}"""
                    "/json/state" -> """{"on":true,"bri":255,"seg":[{"id":0,"n":"SYMI_APP","col":[[0,0,0]]}]}"""
                    else -> "{}"
                }.toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        udp = DatagramSocket(InetSocketAddress(host, 21324)).apply { soTimeout = 300 }
        SYMIApp.instance.preferences.saveStrips(listOf(
            LedStrip(id = 7, name = "TV", wledHost = host, topCount = 2, rightCount = 2, bottomCount = 2, leftCount = 2),
        ))
        service = Robolectric.buildService(ScreenCaptureService::class.java).create().get()
    }

    @After
    fun stop() {
        service.stopCapture()
        http.stop(0)
        udp.close()
    }

    /** The next realtime packet's LED colours (DRGB: 2, timeout, r, g, b...), or null within [ms]. */
    private fun nextFrame(ms: Long): List<Int>? {
        // The tick's 40 ms delays run on Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val end = System.currentTimeMillis() + ms
        val buf = ByteArray(2048)
        while (System.currentTimeMillis() < end) {
            val p = DatagramPacket(buf, buf.size)
            try { udp.receive(p) } catch (_: SocketTimeoutException) { continue }
            if (buf[0].toInt() == 2) return CaptureFrames.colors(buf.copyOfRange(2, p.length))
        }
        return null
    }

    /** Each LED's strongest channels, so smoothing and saturation do not matter. */
    private fun hue(c: Int): Int {
        val r = (c shr 16) and 0xFF; val g = (c shr 8) and 0xFF; val b = c and 0xFF
        val m = maxOf(r, g, b)
        if (m < 40) return 0
        return (if (r > m / 2) R else 0) or (if (g > m / 2) G else 0) or (if (b > m / 2) B else 0)
    }

    @Test
    fun framesReachTheWledStripInItsLedOrderAndScreenOffBlacksItOut() {
        assertTrue(ScreenCaptureService.initSenders(service))
        ScreenCaptureService.afterCaptureStarted(service)
        val frame = CaptureFrames.quadrants(100, 100)
        val expected = listOf(B, G, G, R, R, W, W, B)
        var seen: List<Int>? = null
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && seen != expected) {
            service.onFrame(frame, 100, 100, CaptureMode.USB_UVC)
            seen = nextFrame(200)?.map { hue(it) }
        }
        assertEquals(expected, seen)

        service.onScreenOff("test")
        var black = false
        val offEnd = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < offEnd && !black) {
            service.onFrame(frame, 100, 100, CaptureMode.USB_UVC)
            black = nextFrame(200)?.all { it == 0 } == true
        }
        assertTrue(black)
        // Frames handed in while the screen is off send nothing but black.
        service.onFrame(frame, 100, 100, CaptureMode.USB_UVC)
        assertTrue(generateSequence { nextFrame(300) }.take(3).all { f -> f.all { it == 0 } })
    }
}
