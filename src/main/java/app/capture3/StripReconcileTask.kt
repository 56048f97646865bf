/*
 * Reconciles LED strip senders with their hosts in two passes, then releases the service's
 * connecting flag. The first pass checks existing senders: for an unreachable host it resolves a
 * new one, swaps in a sender under the senders lock and persists the strip. The second pass
 * creates senders for pending strips not yet in senders, retrying DeviceType.WLED strips once on a
 * resolved host. It then adds every connected sender in one locked batch. Unless force is set,
 * strips that isSenderIdle reports as busy are skipped, and probeTimes is stamped before each
 * probe.
 */
package app.capture3

import android.util.Log
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.service.ScreenCaptureService
import wled.DeviceConnection
import wled.WledSender

private const val TAG = "ScreenCaptureService"

internal class StripReconcileTask(
    private val items: List<WledSender>,
    private val pending: List<LedStrip>,
    private val service: ScreenCaptureService,
    private val force: Boolean,
) {
    suspend fun run() {
        try {
            for (sender in items) {
                val strip = sender.strip
                // The throttle check comes before isHostReachable, so a non-forced run skips the
                // reachability probe entirely for a busy strip.
                if (!force && !service.isSenderIdle(strip.id)) {
                    Log.w(TAG, "Reconcile: ${strip.name} rematch throttled (saved ${strip.wledHost})")
                    continue
                }
                if (service.isHostReachable(strip.wledHost)) continue

                // Stamping probeTimes before resolveHost records the attempt even if resolving
                // returns nothing or throws.
                service.probeTimes.put(strip.id, System.currentTimeMillis())
                Log.w(
                    TAG,
                    "Reconcile: ${strip.name} host ${strip.wledHost} unreachable, rematching on IO…",
                )
                val newHost = service.resolveHost(strip)
                // A null or unchanged host leaves the sender in place and only logs. A different
                // host, e.g. saved host A resolving to host B, triggers the swap.
                if (newHost != null && newHost != strip.wledHost) {
                    Log.i(TAG, "Reconcile rematch ${strip.name}: ${strip.wledHost} → $newHost")
                    var removed = false
                    synchronized(service.senders) {
                        // The swap proceeds only if this sender is still in senders. In that case
                        // the old sender is closed and the strip's frame, failure, retry and color
                        // entries are dropped in the same locked step.
                        if (service.senders.remove(sender)) {
                            removed = true
                            sender.close()
                            service.frameTimes.remove(strip.id)
                            service.failureCounts.remove(strip.id)
                            service.retryTimes.remove(strip.id)
                            service.colorCache.remove(strip.id)
                        }
                    }
                    if (!removed) continue
                    // The replacement comes from a copy of the strip with only wledHost changed,
                    // and createSender runs outside the lock.
                    val updated = strip.copy(wledHost = newHost)
                    val newSender = service.createSender(updated)
                    if (newSender.isConnected()) {
                        synchronized(service.senders) {
                            service.senders.add(newSender)
                            // mapLedStrip runs after the add and before removeDuplicateSenders,
                            // and only the strip it returns is persisted.
                            val mapped = service.mapLedStrip(newSender, updated)
                            service.removeDuplicateSenders()
                            ScreenCaptureService.persistStrips(listOf(mapped))
                        }
                        Log.i(TAG, "Reconcile: ${strip.name} live again on $newHost")
                    } else {
                        Log.w(TAG, "Reconcile: rematch IP $newHost still cannot connect for ${strip.name}")
                        newSender.close()
                    }
                } else {
                    Log.w(
                        TAG,
                        "Reconcile: ${strip.name} still offline (saved ${strip.wledHost}); " +
                            "power on that WLED or re-pick device in strip edit",
                    )
                }
            }

            if (pending.isEmpty()) return
            val added = mutableListOf<DeviceConnection>()
            val persistUpdates = mutableListOf<LedStrip>()

            for (strip in pending) {
                // Strips that already have a sender, including ones the first pass just replaced,
                // are skipped.
                val already = synchronized(service.senders) {
                    service.senders.any { s -> s.strip.id == strip.id }
                }
                if (already) continue
                if (!force && !service.isSenderIdle(strip.id)) {
                    Log.w(
                        TAG,
                        "Reconcile: skip probe ${strip.name} @ ${strip.wledHost} " +
                            "(throttled); re-select device in strip edit if IP changed",
                    )
                    continue
                }

                service.probeTimes.put(strip.id, System.currentTimeMillis())
                var candidate: DeviceConnection = service.createSender(strip)
                if (candidate.isConnected()) {
                    added.add(candidate)
                    Log.i(TAG, "Reconcile: added ${strip.deviceType.displayName} ${strip.name} -> ${strip.wledHost}")
                } else if (strip.deviceType == DeviceType.WLED) {
                    Log.w(TAG, "Reconcile: ${strip.name} connect failed on ${strip.wledHost}, rematching…")
                    candidate.close()
                    val newHost = service.resolveHost(strip)
                    if (newHost != null && newHost != strip.wledHost) {
                        val updated = strip.copy(wledHost = newHost)
                        candidate = service.createSender(updated)
                        if (candidate.isConnected()) {
                            added.add(candidate)
                            // A rematched strip is queued for persisting here because its host
                            // changed, regardless of what mapLedStrip later returns.
                            persistUpdates.add(updated)
                            Log.i(TAG, "Reconcile: added ${strip.name} after IP rematch -> $newHost")
                        } else {
                            candidate.close()
                        }
                    }
                    // This checks added by strip id, so the warning covers a null host, an
                    // unchanged host and a failed reconnect alike.
                    if (added.none { it.strip.id == strip.id }) {
                        Log.w(
                            TAG,
                            "Reconcile: skip ${strip.name} — WLED unreachable at ${strip.wledHost}; " +
                                "fix edit strip and re-select device",
                        )
                    }
                } else {
                    Log.w(
                        TAG,
                        "Reconcile: skip ${strip.deviceType.displayName} ${strip.name}: connect failed",
                    )
                    candidate.close()
                }
            }

            // All connected candidates are added and mapped under one lock. A mapped strip that is
            // a different instance from the sender's strip is also queued, so one rematched strip
            // plus one remapped strip yields two updates.
            if (added.isNotEmpty()) {
                synchronized(service.senders) {
                    service.senders.addAll(added)
                    for (newSender in added) {
                        val mapped = service.mapLedStrip(newSender, newSender.strip)
                        if (mapped !== newSender.strip) persistUpdates.add(mapped)
                    }
                    service.removeDuplicateSenders()
                    Log.i(TAG, "Reconcile: added ${added.size} new strips, total active=${service.senders.size}")
                }
            }
            // Persisting happens once, after the lock is released, and covers both host rematches
            // and remapped strips.
            if (persistUpdates.isNotEmpty()) {
                ScreenCaptureService.persistStrips(persistUpdates)
            }
        } catch (e: Exception) {
            Log.w(TAG, "offline reconcile error: ${e.message}")
        } finally {
            // connecting is reset in finally, so the flag clears after an error or the early
            // return as well.
            service.connecting.set(false)
        }
    }
}

/**
 * Applies a toggle result to Compose state. When busy is false, it sets toggled to the inverse of
 * flag (flag true gives false) and clears pendingState. When busy is true, neither state changes.
 */
internal class ToggleStateTask(
    private val flag: Boolean,
    private val busy: MutableState<Boolean>,
    private val toggled: MutableState<Boolean>,
    private val pendingState: MutableState<Boolean>,
) {
    fun run() {
        // Only flips the toggle while not busy.
        if (!busy.value) {
            toggled.value = !flag
            pendingState.value = false
        }
    }
}
