/*
 * Negotiates which device on the local network owns a set of target strings by exchanging small
 * JSON claim datagrams over UDP on PORT. startClaiming opens a session with a random id and the
 * current time, takes a Wi-Fi multicast lock, and launches two IO coroutines: a listener that
 * passes every received packet to handleClaim, and a loop that sends our claim every
 * CLAIM_INTERVAL_MS. When a foreign claim overlaps ours, handleClaim either answers at once or
 * yields by stopping the send loop and calling onYield. The atomic and volatile fields are shared
 * between those coroutines and the caller's thread.
 */
package wled

import android.content.Context
import android.net.wifi.WifiManager
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class SyncOwnershipManager(
    context: Context,
    private val deviceId: String,
    private val onYield: (yielder: String) -> Unit
) {

    private val appContext = context.applicationContext
    /**
     * Gates both sending and handling; cleared by a yield or by stopClaiming.
     */
    private val running = AtomicBoolean(false)
    /**
     * Makes onYield fire at most once per session; startClaiming resets it.
     */
    private val yielding = AtomicBoolean(false)

    /**
     * Invoked on every send and every received claim, so the claimed set may change mid-session;
     * while it is null or returns an empty set, no claims go out and nothing can make us yield.
     */
    @Volatile private var claimedSetProvider: (() -> Set<String>)? = null
    @Volatile private var sessionId: String = ""
    /**
     * Wall-clock millis taken at session start, compared against the ts of other devices.
     */
    @Volatile private var ownershipTimestamp: Long = 0L

    /** The listener's socket (SyncSuspendBlock kind 2 opens it on [PORT]); claims are sent through it. */
    internal var multicastSocket: MulticastSocket? = null
    private var multicastLock: android.net.wifi.WifiManager.MulticastLock? = null
    private var claimJob: Job? = null
    private var reclaimJob: Job? = null
    private var scope: CoroutineScope? = null
    /**
     * IP of the last peer whose claim we beat; later claims are also sent straight to it.
     */
    @Volatile private var unicastTarget: String? = null

    fun handleClaim(raw: String, fromIp: String?) {
        if (!running.get() || yielding.get()) return
        // Malformed packets are dropped without logging.
        val obj = try { JSONObject(raw.trim()) } catch (_: Exception) { return }
        if (obj.optInt("v") != 1 || obj.optString("op") != "claim") return

        val otherId = obj.optString("did")
        val otherSid = obj.optString("sid")
        val otherTs = obj.optLong("ts", 0L)
        // optString yields an empty string and optLong yields 0 for a missing key, so a claim
        // lacking any field is ignored.
        if (otherId.isBlank() || otherSid.isBlank() || otherTs <= 0L) return
        // Drops our own claims coming back through multicast loopback or broadcast.
        if (otherId == deviceId) return

        val claimed = mutableSetOf<String>()
        val ta = obj.optJSONArray("t")
        if (ta != null) {
            for (i in 0 until ta.length()) {
                val s = ta.optString(i).trim()
                if (s.isNotEmpty()) claimed += s
            }
        }
        if (claimed.isEmpty()) return

        val mine = claimedSetProvider?.invoke().orEmpty()
        if (mine.isEmpty()) return
        val overlap = mine.intersect(claimed)
        if (overlap.isEmpty()) return

        val myTs = ownershipTimestamp
        val mySid = sessionId
        // The newer claim wins; within 1500 ms the higher session id, then the higher device id decides
        val otherWins = if (otherTs > myTs + 1500L) true
            else if (otherTs >= myTs - 1500L) {
                if (otherSid > mySid) true
                else if (otherSid >= mySid) otherId > deviceId
                else false
            } else false

        if (!otherWins) {
            if (fromIp != null && fromIp.isNotBlank()) unicastTarget = fromIp
            // Replying right away lets the loser see our claim without waiting for the next tick.
            scope?.launch(Dispatchers.IO) { sendClaim() }
            return
        }

        // compareAndSet lets only one of several concurrent winning claims go on to yield.
        if (!yielding.compareAndSet(false, true)) return
        Log.i("SyncOwnership", "yield to did=$otherId sid=$otherSid ts=$otherTs (mine ts=$myTs sid=$mySid) overlap=$overlap")
        // This stops the send loop and turns further handleClaim calls into no-ops; the listener
        // keeps running until the scope ends or stopClaiming is called.
        running.set(false)
        reclaimJob?.cancel()

        onYield(otherId)
    }

    private fun sendClaim() {
        val claimed = claimedSetProvider?.invoke().orEmpty()
        if (claimed.isEmpty() || !running.get()) return
        val json = JSONObject().apply {
            put("v", PROTOCOL_VERSION)
            put("op", OP_CLAIM)
            put("did", deviceId)
            put("sid", sessionId)
            put("ts", ownershipTimestamp)
            put("t", JSONArray(claimed.toList()))
        }.toString().toByteArray()

        // Keeps every claim within the listener's 512-byte receive buffer; oversized claims are
        // dropped rather than cut short.
        if (json.size > 480) {
            Log.w("SyncOwnership", "claim too large (${json.size}), skip")
            return
        }

        // A claim sent before the listener has stored its socket is skipped; the next tick tries
        // again.
        val socket = multicastSocket ?: return
        // Each route has its own try, so a failure on one does not stop the others.
        try {
            socket.send(DatagramPacket(json, json.size, multicastAddress, PORT))
        } catch (e: Exception) {
            Log.w("SyncOwnership", "send multicast: ${e.message}")
        }
        try {
            socket.send(DatagramPacket(json, json.size, broadcastAddress, PORT))
        } catch (e: Exception) {
            Log.w("SyncOwnership", "send broadcast: ${e.message}")
        }
        unicastTarget?.let { target ->
            try {
                socket.send(DatagramPacket(json, json.size, InetAddress.getByName(target), PORT))
            } catch (e: Exception) {
                Log.w("SyncOwnership", "send unicast $target: ${e.message}")
            }
        }
    }

    /**
     * The listener on [PORT] (SyncSuspendBlock kind 2 calls it): received claims go to [handleClaim]
     * until [scope] ends; the socket is kept in [multicastSocket] for sending and closed on exit.
     */
    internal suspend fun listen(scope: CoroutineScope) {
        val manager = this
        var ownSocket: MulticastSocket? = null
        try {
            val socket = MulticastSocket(21325)
            ownSocket = socket
            socket.reuseAddress = true
            // receive blocks and ignores coroutine cancellation, so a one-second timeout lets the
            // loop recheck scope.isActive.
            socket.soTimeout = 1000
            try {
                // Failing to join only loses multicast; broadcast and unicast claims still arrive.
                socket.joinGroup(SyncOwnershipManager.multicastAddress)
            } catch (e: Exception) {
                Log.w("SyncOwnership", "joinGroup: " + e.message)
            }
            manager.multicastSocket = socket
            // One buffer is reused for every packet; each packet is decoded to a String before the
            // next receive overwrites it.
            val buffer = ByteArray(512)
            while (scope.isActive) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    if (packet.length > 0) {
                        val text = String(packet.data, 0, packet.length, Charsets.UTF_8)
                        val address = packet.address
                        manager.handleClaim(text, address?.hostAddress)
                    }
                } catch (e: SocketTimeoutException) {
                    // no packet within the timeout; check the scope again
                } catch (e: Exception) {
                    if (!scope.isActive) {
                        break
                    }
                    Log.w("SyncOwnership", "recv: " + e.message)
                    // The pause avoids a busy loop on repeated errors and is also a cancellation
                    // point.
                    delay(200L)
                }
            }
        } catch (e: Exception) {
            Log.w("SyncOwnership", "listen failed: " + e.message)
        } finally {
            // Goes through closeSocket only if our socket is still the shared one, so a socket
            // stored by another listener is never closed here.
            if (manager.multicastSocket === ownSocket) manager.closeSocket()
            else try { ownSocket?.close() } catch (_: Exception) {}
        }
    }

    internal fun closeSocket() {
        try { multicastSocket?.leaveGroup(multicastAddress) } catch (_: Exception) {}
        try { multicastSocket?.close() } catch (_: Exception) {}
        multicastSocket = null
    }

    /**
     * Starts claiming the targets [claimedSet] names: a new session stamped now, running on [scope],
     * with a claim sent every [CLAIM_INTERVAL_MS] until a yield or [stopClaiming]. Received claims
     * go to [handleClaim] through the listener on [PORT].
     */
    fun startClaiming(scope: CoroutineScope, claimedSet: () -> Set<String>) {
        // Tears down any previous session so its jobs, lock and socket don't linger.
        stopClaiming()
        claimedSetProvider = claimedSet
        sessionId = UUID.randomUUID().toString()
        ownershipTimestamp = System.currentTimeMillis()
        yielding.set(false)
        this.scope = scope
        running.set(true)
        try {
            val wifi = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // With reference counting off, a single release undoes any number of acquires. Android
            // filters incoming multicast unless such a lock is held.
            multicastLock = wifi.createMulticastLock("symi-sync").apply { setReferenceCounted(false); acquire() }
        } catch (e: Exception) {
            Log.w("SyncOwnership", "multicast lock: ${e.message}")
        }
        // The listener (app/flow/internal/SyncSuspendBlock kind 2 runs the same loop).
        claimJob = scope.launch(Dispatchers.IO) { listen(this) }
        reclaimJob = scope.launch(Dispatchers.IO) {
            while (running.get()) {
                sendClaim()
                delay(CLAIM_INTERVAL_MS)
            }
        }
        Log.i("SyncOwnership", "claim start did=$deviceId sid=$sessionId ts=$ownershipTimestamp")
    }

    fun stopClaiming() {
        // After a yield, running is already false but claimJob is still set, so cleanup still
        // runs.
        if (!running.getAndSet(false) && claimJob == null) return
        running.set(false)
        reclaimJob?.cancel()
        reclaimJob = null
        claimedSetProvider = null
        unicastTarget = null
        claimJob?.cancel()
        claimJob = null
        closeSocket()
        // Releases only a lock that is still held; errors are ignored.
        try { multicastLock?.takeIf { it.isHeld }?.release() } catch (_: Exception) {}
        multicastLock = null
        Log.i("SyncOwnership", "claim stop sid=$sessionId")
    }

    companion object {
        const val PORT = 21325
        const val PROTOCOL_VERSION = 1
        const val OP_CLAIM = "claim"
        /**
         * Period of the resend loop, in milliseconds.
         */
        const val CLAIM_INTERVAL_MS = 3_000L

        // The system property ambient.sync.group sends claims to another group (e.g. 127.0.0.1 where
        // multicast can't be had).
        @JvmField val multicastAddress: InetAddress = InetAddress.getByName(System.getProperty("ambient.sync.group", "239.255.22.77"))
        // With ambient.sync.group set, the broadcast copy goes there too (so tests stay on loopback).
        private val broadcastAddress: InetAddress = InetAddress.getByName(System.getProperty("ambient.sync.group", "255.255.255.255"))
    }
}
