package wled

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log
import discovery.ServiceResolver
import kotlin.jvm.internal.s_2
import y4.t_2
import z5.p_2
import z5.q_2

/**
 * mode picks the behaviour. 0 and 1 keep only services that SsdpDiscovery.isWledDevice accepts and
 * resolve them with resolveNextWled. Any other value keeps every service, resolves with
 * resolveNextHa and logs under "HaDiscovery". filter is cast to SsdpDiscovery on every found path,
 * so it must be one.
 */
class NsdDiscoveryListener(
    private val filter: Any,
    private val services: ArrayList<NsdServiceInfo>,
    private val listener: s_2,
    private val nsdManager: NsdManager,
    private val lightCache: LinkedHashMap<*, *>,
    private val callback: q_2,
    private val mode: Int,
) : NsdManager.DiscoveryListener {

    /**
     * This form always uses mode 1.
     */
    constructor(
        lightCache: LinkedHashMap<*, *>,
        callback: q_2,
        filter: SsdpDiscovery,
        services: ArrayList<NsdServiceInfo>,
        listener: s_2,
        nsdManager: NsdManager,
    ) : this(filter, services, listener, nsdManager, lightCache, callback, 1)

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
                // The same list is handed to the resolver, so adds are made while holding its
                // monitor.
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
        if (SsdpDiscovery.isWledDevice(discovery, serviceName, serviceType)) {
            synchronized(this.services) { this.services.add(serviceInfo) }
            ServiceResolver.resolveNextWled(this.lightCache, this.callback, discovery, this.services, this.listener, this.nsdManager)
        }
    }

    private fun handleFoundWithFilterAlt(serviceInfo: NsdServiceInfo) {
        val discovery = this.filter as SsdpDiscovery
        val serviceName = serviceInfo.serviceName
        val serviceType = serviceInfo.serviceType
        if (SsdpDiscovery.isWledDevice(discovery, serviceName, serviceType)) {
            synchronized(this.services) { this.services.add(serviceInfo) }
            ServiceResolver.resolveNextWled(this.lightCache, this.callback, discovery, this.services, this.listener, this.nsdManager)
        }
    }

    /**
     * Lost services stay in services.
     */
    override fun onServiceLost(info: NsdServiceInfo) {}
    override fun onDiscoveryStopped(serviceType: String) {
        when (this.mode) {
            0, 1 -> {}
            else -> Log.i("HaDiscovery", "发现已停止 $serviceType")
        }
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        when (this.mode) {
            0 -> {}
            // Mode 1 reports a start failure through callback, and mode 0 drops it. Other modes
            // log errorCode and call X(null). In these modes callback must be a p_2.
            1 -> (this.callback as p_2).f(t_2.c)
            else -> { Log.w("HaDiscovery", "onStartDiscoveryFailed $errorCode"); (this.callback as p_2).X(null) }
        }
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}
}
