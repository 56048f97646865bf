package com.cytelor.ambient.background

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import wled.SyncOwnershipManager

/**
 * Sync ownership between two devices driving the same strip: a claim as the listener hands it on
 * (from a peer at a loopback address) is weighed against this device's running claim.
 */
@RunWith(RobolectricTestRunner::class)
class SyncOwnershipTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val yielded = ArrayList<String>()
    private val manager = SyncOwnershipManager(ApplicationProvider.getApplicationContext(), "box-a") { yielded += it }

    @After
    fun stop() {
        manager.stopClaiming()
        scope.cancel()
    }

    private fun claim(did: String, ts: Long, target: String = "wled|127.0.0.3") = JSONObject()
        .put("v", 1).put("op", "claim").put("did", did).put("sid", "s-$did").put("ts", ts)
        .put("t", JSONArray().put(target)).toString()

    @Test
    fun aNewerPeerClaimMakesThisDeviceYieldAndAnOlderOneDoesNot() {
        manager.startClaiming(scope) { setOf("wled|127.0.0.3") }
        val now = System.currentTimeMillis()
        manager.handleClaim(claim("box-b", now - 60_000), "127.0.0.1")
        assertEquals(emptyList<String>(), yielded)
        manager.handleClaim(claim("box-c", now + 60_000), "127.0.0.1")
        assertEquals(listOf("box-c"), yielded)
        // Once yielded, later claims change nothing.
        manager.handleClaim(claim("box-d", now + 120_000), "127.0.0.1")
        assertEquals(listOf("box-c"), yielded)
    }

    @Test
    fun claimsForOtherLightsOrThisDevicesOwnEchoAreIgnored() {
        manager.startClaiming(scope) { setOf("wled|127.0.0.3") }
        val later = System.currentTimeMillis() + 60_000
        manager.handleClaim(claim("box-b", later, "wled|127.0.0.9"), "127.0.0.1")
        manager.handleClaim(claim("box-a", later), "127.0.0.1")
        assertEquals(emptyList<String>(), yielded)
    }
}
