package discovery

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log
import com.cytelor.ambient.network.WledDevice
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import wled.HaInstance
import wled.SsdpDiscovery

/**
 * Resolves the services an NSD browse found, one at a time (NsdManager takes one resolve at once):
 * [resolving] is held while a resolve runs, each resolved service goes into [found] keyed by its
 * host, and the whole list found so far is sent through [channel].
 */
object ServiceResolver {

    fun resolveNextWled(
        found: LinkedHashMap<*, *>,
        channel: ProducerScope<*>,
        discovery: SsdpDiscovery,
        pending: ArrayList<NsdServiceInfo>,
        resolving: Ref.BooleanRef,
        nsdManager: NsdManager,
    ) = resolveNext(found, channel, pending, resolving, nsdManager) { info, host ->
        WledDevice(host = host, name = info.serviceName)
    }

    fun resolveNextHa(
        found: LinkedHashMap<*, *>,
        channel: ProducerScope<*>,
        discovery: SsdpDiscovery,
        pending: ArrayList<NsdServiceInfo>,
        resolving: Ref.BooleanRef,
        nsdManager: NsdManager,
    ) = resolveNext(found, channel, pending, resolving, nsdManager) { info, host ->
        // Home Assistant's zeroconf TXT record carries internal_url/base_url, location_name and version.
        val attrs = info.attributes.mapValues { (_, v) -> v?.toString(Charsets.UTF_8).orEmpty() }
        val url = attrs["internal_url"].orEmpty().ifBlank { attrs["base_url"].orEmpty() }
            .ifBlank { "http://$host:${info.port}" }
        Log.i("HaDiscovery", "resolved ${info.serviceName} -> $url")
        HaInstance(url.trimEnd('/'), attrs["location_name"].orEmpty().ifBlank { info.serviceName }, attrs["version"].orEmpty())
    }

    @Suppress("UNCHECKED_CAST")
    private fun resolveNext(
        found: LinkedHashMap<*, *>,
        channel: ProducerScope<*>,
        pending: ArrayList<NsdServiceInfo>,
        resolving: Ref.BooleanRef,
        nsdManager: NsdManager,
        build: (NsdServiceInfo, String) -> Any,
    ) {
        val next = synchronized(pending) {
            if (resolving.element || pending.isEmpty()) return
            resolving.element = true
            pending.removeAt(0)
        }
        val results = found as LinkedHashMap<String, Any>
        nsdManager.resolveService(next, object : NsdManager.ResolveListener {
            override fun onServiceResolved(info: NsdServiceInfo) {
                val host = info.host?.hostAddress
                if (host != null) {
                    val list = synchronized(results) {
                        results[host] = build(info, host)
                        results.values.toList()
                    }
                    (channel as SendChannel<Any?>).trySend(list)
                }
                done()
            }

            override fun onResolveFailed(info: NsdServiceInfo, errorCode: Int) {
                Log.w("NsdResolve", "resolve ${info.serviceName} failed: $errorCode")
                done()
            }

            private fun done() {
                synchronized(pending) { resolving.element = false }
                resolveNext(found, channel, pending, resolving, nsdManager, build)
            }
        })
    }
}
