package app.ui2

import androidx.compose.runtime.MutableState
import ambient.ui.launch.i3_2
import ambient.ui.launch.j1_2
import wled.WledConfigFetcher

private suspend fun WledInfoFetcher(
    enabled: Boolean,
    currentHostState: MutableState<String>,
    isOnState: MutableState<Boolean>,
    brightnessState: MutableState<Int>,
    effectSpeedState: MutableState<Int>,
    effectIntensityState: MutableState<Int>,
    paletteIdState: MutableState<Int>,
    effectIdState: MutableState<Int>,
    colorsState: j1_2,
    effectSelectionState: i3_2,
    activeIndexState: MutableState<Int?>,
    rowCountState: MutableState<Int>,
    colCountState: MutableState<Int>,
    deviceVerifiedState: MutableState<Boolean>,
    loadingState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    loadStartedState: MutableState<Boolean>
) {
    // When disabled, this returns before any network call, and no state is touched, including the
    // loading and message states.
    if (!enabled) return
    // Fetch failures become null, so a failed fetch and an empty result end the same way.
    val info = try {
        WledConfigFetcher().fetchConfig(currentHostState.value)
    } catch (_: Exception) {
        null
    }
    try {
        // With no info, every state keeps its previous value. Nothing here clears loadingState or
        // sets messageState.
        if (info == null) return
        // Exceptions thrown while applying are swallowed. Any states already written before the
        // throw keep their new values.
        applyWledInfo(
            isOnState = isOnState,
            brightnessState = brightnessState,
            effectSpeedState = effectSpeedState,
            effectIntensityState = effectIntensityState,
            paletteIdState = paletteIdState,
            effectIdState = effectIdState,
            colorsState = colorsState,
            effectSelectionState = effectSelectionState,
            currentHostState = currentHostState,
            activeIndexState = activeIndexState,
            rowCountState = rowCountState,
            colCountState = colCountState,
            deviceVerifiedState = deviceVerifiedState,
            loadingState = loadingState,
            messageState = messageState,
            loadStartedState = loadStartedState,
            info = info,
            onlyFirstSegment = false
        )
    } catch (_: Exception) {
        // 应用失败时忽略
    }
}
