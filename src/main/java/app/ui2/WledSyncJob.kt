/*
 * Fetches a WLED device's config from device.host and, when the fetch yields a WledInfo, hands it
 * to applyWledInfo together with every caller-owned state holder. A null result from fetchConfig
 * changes no state at all, so the holders keep their previous values.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.network.WledDevice
import com.cytelor.ambient.network.WledInfo
import wled.WledConfigFetcher
import wled.WledBus
import ambient.ui.launch.DeviceRepository
import ambient.ui.launch.SelectedStripState

suspend fun WledSyncJob(
    device: WledDevice,
    stripPosition: MutableState<StripPosition>,
    wledEnabled: MutableState<String>,
    wledHost: MutableState<Int>,
    wledScanResults: MutableState<Int?>,
    wledDismissedHosts: MutableState<String>,
    wledProbeRunning: MutableState<Int>,
    wledSelected: MutableState<String>,
    usePerMonthWledEntriesForTv: SelectedStripState,
    wledReachable: DeviceRepository,
    wledCapabilities: MutableState<String>,
    wledCurrentSegments: MutableState<Int?>,
    wledLiveSignature: MutableState<String>,
    wledSyncing: MutableState<String>,
    wledSyncMsg: MutableState<String>,
    wledLastAppliedAt: MutableState<String>,
    wledStatus: MutableState<List<WledBus>>,
) {
    val fetchedInfo: WledInfo? = WledConfigFetcher.fetchConfig(device.host)
    if (fetchedInfo != null) {
        // The last argument tells applyWledInfo whether the strip is at TV_BACK. It is read once
        // from stripPosition at the moment of the call, while stripPosition itself is also passed
        // so it can still be read or written.
        applyWledInfo(
            wledEnabled,
            wledHost,
            wledScanResults,
            wledDismissedHosts,
            wledProbeRunning,
            wledSelected,
            usePerMonthWledEntriesForTv,
            wledReachable,
            wledCapabilities,
            wledCurrentSegments,
            wledLiveSignature,
            stripPosition,
            wledSyncing,
            wledSyncMsg,
            wledLastAppliedAt,
            wledStatus,
            fetchedInfo,
            stripPosition.value == StripPosition.TV_BACK,
        )
    }
}
