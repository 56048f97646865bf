package app.ui2

import androidx.compose.runtime.MutableState
import ambient.ui.launch.DeviceRepository
import ambient.ui.launch.SelectedStripState
import com.cytelor.ambient.data.StripPosition
import wled.WledBus
import wled.WledConfigFetcher

/**
 * Fetches the WLED config from the current host and hands it to applyWledInfo, which fills the
 * given states; the last argument is always false. It does nothing when disabled, and a failed
 * fetch or apply leaves the states as applyWledInfo last left them, without throwing.
 */
suspend fun WledInfoFetcher(
    enabled: Boolean,
    currentHostState: MutableState<String>,
    isOnState: MutableState<String>,
    brightnessState: MutableState<Int>,
    effectSpeedState: MutableState<Int?>,
    effectIntensityState: MutableState<String>,
    paletteIdState: MutableState<Int>,
    effectIdState: MutableState<String>,
    colorsState: SelectedStripState,
    effectSelectionState: DeviceRepository,
    activeIndexState: MutableState<Int?>,
    rowCountState: MutableState<String>,
    colCountState: MutableState<StripPosition>,
    deviceVerifiedState: MutableState<String>,
    loadingState: MutableState<String>,
    messageState: MutableState<String>,
    loadStartedState: MutableState<List<WledBus>>
) {
    if (!enabled) return
    // Any exception from the fetch becomes null, so a network error and an empty result are
    // handled the same way.
    val info = try {
        WledConfigFetcher.fetchConfig(currentHostState.value)
    } catch (_: Exception) {
        null
    }
    try {
        // Without info, the function returns before any state is written.
        if (info == null) return
        // Exceptions thrown while applying are caught below and dropped, so the caller never sees
        // them.
        applyWledInfo(
            isOnState,
            brightnessState,
            effectSpeedState,
            effectIntensityState,
            paletteIdState,
            effectIdState,
            colorsState,
            effectSelectionState,
            currentHostState,
            activeIndexState,
            rowCountState,
            colCountState,
            deviceVerifiedState,
            loadingState,
            messageState,
            loadStartedState,
            info,
            false
        )
    } catch (_: Exception) {
        // 应用失败时忽略
    }
}
