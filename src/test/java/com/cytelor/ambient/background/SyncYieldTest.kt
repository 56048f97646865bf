package com.cytelor.ambient.background

import android.os.Looper
import app.capture3.CaptureTask
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.capture.CaptureFrames
import com.cytelor.ambient.service.ScreenCaptureService
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.WledDeviceStub

/**
 * Sync ownership as the running capture does it: capture starts claiming its strips and listens on
 * port 21325 (claims go to loopback here: ambient.sync.group=127.0.0.1); a peer's claim arrives
 * over UDP.
 */
@RunWith(RobolectricTestRunner::class)
class SyncYieldTest {
    private val prefs get() = SYMIApp.instance.preferences
    private lateinit var device: WledDeviceStub
    private lateinit var service: ScreenCaptureService

    @Before
    fun capture() {
        System.setProperty("ambient.sync.group", "127.0.0.1")
        device = WledDeviceStub("127.0.0.3", 80, 8).start()
        service = CaptureFrames.runningService("127.0.0.3", 1)
    }

    @After
    fun stop() {
        service.stopCapture()
        device.stop()
    }

    private fun waitFor(ms: Long, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return cond()
    }

    private fun peerClaims(did: String, ts: Long) {
        @Suppress("UNCHECKED_CAST")
        val mine = CaptureTask(service, 4).invoke() as Set<String>
        val claim = JSONObject().put("v", 1).put("op", "claim").put("did", did).put("sid", "s-$did")
            .put("ts", ts).put("t", JSONArray(mine.toList())).toString().toByteArray()
        DatagramSocket().use { it.send(DatagramPacket(claim, claim.size, InetAddress.getByName("127.0.0.1"), 21325)) }
    }

    @Test
    fun aNewerPeerClaimOverUdpMakesCaptureYieldAndAnOlderOneDoesNot() {
        assertTrue(waitFor(3000) { service.syncOwnership.multicastSocket != null })
        val now = System.currentTimeMillis()
        peerClaims("box-old", now - 60_000)
        assertFalse(waitFor(1500) { !service.ambientState.value })
        assertFalse(prefs.isSyncYieldedSealed())

        peerClaims("box-new", now + 60_000)
        assertTrue(waitFor(3000) { !service.ambientState.value })
        assertEquals("box-new", prefs.syncYieldedPeer())
        assertEquals(service.getString(com.cytelor.ambient.R.string.error_sync_taken_over), service.captureErrorState.value)
    }
}
