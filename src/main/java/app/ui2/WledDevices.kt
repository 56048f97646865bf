package app.ui2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.WledHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import wled.SsdpDiscovery

/** The WLED devices found on the LAN (NSD), as snapshot state; a search runs while [search] is active. */
private object WledLan {
    val found = mutableStateOf<List<WledHost>>(emptyList())
    private var search: Job? = null

    fun start(context: Context) {
        if (search?.isActive == true) return
        search = CoroutineScope(Dispatchers.Main).launch {
            found.value = emptyList()
            SsdpDiscovery(context).discover().collect { found.value = it }
        }
    }
}

/**
 * The WLED devices found on the LAN so far. It reads snapshot state, so a snapshotFlow over it
 * follows the search; a read when no search runs starts a new one.
 */
fun fetchDevices(context: Context): List<WledHost> {
    WledLan.start(context.applicationContext)
    return WledLan.found.value
}

/** The WLED devices the stored strips name (host, realtime port, device name), once each. */
class WledStateStore(private val context: Context) {
    fun load(): List<WledHost> = (context.applicationContext as SYMIApp).preferences.loadStrips()
        .filter { it.deviceType == DeviceType.WLED && it.wledHost.isNotBlank() }
        .distinctBy { it.wledHost.trim() }
        .map { WledHost(host = it.wledHost.trim(), port = it.wledPort, name = it.wledDeviceName.ifBlank { it.name }) }
}
