/*
 * Fills a device-list state and clears its loading flag, using one of two paths. One path follows
 * a live device source; the other loads stored entries once on the IO dispatcher.
 * LoadStateCoroutine picks between them by mode and is itself a suspend function of a
 * CoroutineScope, so it can be handed to launch. Both paths write to the same two MutableState
 * objects the caller owns.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.cytelor.ambient.data.WledHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

/**
 * 持续观察设备列表，每次变化时更新列表并结束加载状态
 */
internal suspend fun loadStateFromHosts(
    context: Context,
    hostsState: MutableState<List<WledHost>>,
    loadingState: MutableState<Boolean>
) {
    // snapshotFlow emits the block's result once at start, and again whenever snapshot state read
    // inside it changes to a different value. collectLatest keeps collecting, so this call does
    // not return until its coroutine is cancelled.
    snapshotFlow { fetchDevices(context) }.collectLatest { item ->
        hostsState.value = item
        loadingState.value = false
    }
}

internal suspend fun loadModeItems(
    context: Context,
    modeListItems: MutableState<List<WledHost>>,
    modeListLoading: MutableState<Boolean>
) {
    // The load runs on the IO dispatcher; the results are written back after returning to the
    // caller's context.
    val result = withContext(Dispatchers.IO) {
        WledStateStore(context).load()
    }
    // The loading flag is cleared only after the load returns; if it throws, loading stays true.
    modeListItems.value = result
    modeListLoading.value = false
}

/**
 * The WLED device list's load (StartSyncAction): [mode] 0 follows the devices found on the LAN
 * ([loadStateFromHosts]), any other the devices the stored strips name ([loadModeItems]).
 */
class LoadStateCoroutine(
    private val context: Context,
    private val hostsState: MutableState<List<WledHost>>,
    private val loadingState: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (mode == 0) loadStateFromHosts(context, hostsState, loadingState) else loadModeItems(context, hostsState, loadingState)
    }
}
