package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.network.WledDevice
import com.cytelor.ambient.network.WledInfo
import wled.WledConfigFetcher

/**
 * Fetches the config for device.host and hands it to applyWledInfo. A null fetch result leaves
 * every passed state exactly as it was.
 */
suspend fun WledSyncJob(
    device: WledDevice,
    stripPosition: MutableState<StripPosition>,
    wledEnabled: MutableState<Boolean>,
    wledHost: MutableState<String>,
    wledScanResults: MutableState<List<WledDevice>>,
    wledDismissedHosts: MutableState<List<String>>,
    wledProbeRunning: MutableState<Boolean>,
    wledSelected: MutableState<Set<String>>,
    usePerMonthWledEntriesForTv: b1.j1_2,
    wledReachable: State<Boolean?>,
    wledCapabilities: MutableState<WledCapabilities?>,
    wledCurrentSegments: MutableState<List<WledSegment>?>,
    wledLiveSignature: MutableState<String?>,
    wledSyncing: MutableState<Boolean>,
    wledSyncMsg: MutableState<String?>,
    wledLastAppliedAt: MutableState<HashMap<String, Long>>,
    wledStatus: MutableState<String?>,
) {
    val fetchedInfo: WledInfo? = WledConfigFetcher().fetchConfig(device.host)
    if (fetchedInfo != null) {
        // The TV_BACK flag is read here, after the fetch has resumed, so it reflects the strip
        // position when the info is applied rather than when the job started.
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
