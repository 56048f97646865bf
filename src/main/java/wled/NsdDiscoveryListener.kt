/*
 * Receives NsdManager discovery callbacks and routes each found service to ServiceResolver
 * according to an integer mode. Modes 0 and 1 keep only services that the SsdpDiscovery filter's
 * isWledDevice accepts and pass them to resolveNextWled; any other mode keeps every service, hands
 * it to resolveNextHa and logs lifecycle events under the HaDiscovery tag. Each kept service is
 * appended to the shared services list under that list's lock before the resolve call, and the
 * cache, channel, flag and manager are passed through unchanged.
 */
package wled

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log
import discovery.ServiceResolver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel

/**
 * filter is typed Any, but every found-service path casts it to SsdpDiscovery, so any other type
 * throws ClassCastException at the first found service.
 */
class NsdDiscoveryListener(
    private val filter: Any,
    private val services: ArrayList<NsdServiceInfo>,
    private val listener: Ref.BooleanRef,
    private val nsdManager: NsdManager,
    private val lightCache: LinkedHashMap<*, *>,
    private val callback: ProducerScope<*>,
    private val mode: Int,
) : NsdManager.DiscoveryListener {

    /**
     * Takes a typed SsdpDiscovery in a different argument order and fixes mode to 1.
     */
    constructor(
        lightCache: LinkedHashMap<*, *>,
        callback: ProducerScope<*>,
        filter: SsdpDiscovery,
        services: ArrayList<NsdServiceInfo>,
        listener: Ref.BooleanRef,
        nsdManager: NsdManager,
    ) : this(filter, services, listener, nsdManager, lightCache, callback, 1)

    /**
     * Modes 0 and 1 start silently; only the other modes log.
     */
    override fun onDiscoveryStarted(serviceType: String) {
        when (this.mode) {
            0, 1 -> {}
            else -> Log.i("HaDiscovery", "开始发现 $serviceType")
        }
    }

    override fun onServiceFound(info: NsdServiceInfo) {
        when (this.mode) {
            0 -> handleFoundWithFilter(info)
            1 -> handleFoundWithFilterAlt(info)
            else -> {
                // No filtering in this mode: every found service is stored and resolved.
                synchronized(this.services) { this.services.add(info) }
                val discovery = this.filter as SsdpDiscovery
                ServiceResolver.resolveNextHa(this.lightCache, this.callback, discovery, this.services, this.listener, this.nsdManager)
            }
        }
    }
    private fun handleFoundWithFilter(serviceInfo: NsdServiceInfo) {
        val discovery = this.filter as SsdpDiscovery
        val serviceName = serviceInfo.serviceName
        val serviceType = serviceInfo.serviceType
        // Services that isWledDevice rejects are neither stored nor resolved.
        if (discovery.isWledDevice(serviceName, serviceType)) {
            synchronized(this.services) { this.services.add(serviceInfo) }
            ServiceResolver.resolveNextWled(this.lightCache, this.callback, discovery, this.services, this.listener, this.nsdManager)
        }
    }

    private fun handleFoundWithFilterAlt(serviceInfo: NsdServiceInfo) {
        val discovery = this.filter as SsdpDiscovery
        val serviceName = serviceInfo.serviceName
        val serviceType = serviceInfo.serviceType
        if (discovery.isWledDevice(serviceName, serviceType)) {
            synchronized(this.services) { this.services.add(serviceInfo) }
            ServiceResolver.resolveNextWled(this.lightCache, this.callback, discovery, this.services, this.listener, this.nsdManager)
        }
    }

    /**
     * Lost services stay in services; nothing is removed.
     */
    override fun onServiceLost(info: NsdServiceInfo) {}
    override fun onDiscoveryStopped(serviceType: String) {
        when (this.mode) {
            0, 1 -> {}
            else -> Log.i("HaDiscovery", "发现已停止 $serviceType")
        }
    }

    /**
     * Mode 0 drops a start failure, and mode 1 reports it by sending an empty list through
     * callback. Other modes log errorCode and close the channel. In modes other than 0, callback
     * must be a SendChannel.
     */
    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        when (this.mode) {
            0 -> {}
            // Mode 1 reports a start failure through callback, and mode 0 drops it. Other modes
            // log errorCode and close the channel. In these modes callback must be a SendChannel.
            1 -> (this.callback as SendChannel<Any?>).trySend(emptyList<Any>())
            else -> { Log.w("HaDiscovery", "onStartDiscoveryFailed $errorCode"); (this.callback as SendChannel<Any?>).close(null) }
        }
    }

    /**
     * Stop failures are ignored in every mode.
     */
    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}
}
