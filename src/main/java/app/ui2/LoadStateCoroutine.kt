package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.cytelor.ambient.data.WledHost
import kotlinx.coroutines.Dispatchers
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
    // snapshotFlow re-runs fetchDevices only when snapshot state it reads changes, and emits only
    // unequal results. collectLatest drops an unfinished update when a newer list arrives.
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
    // The store is read on the IO dispatcher. Both states are then set back on the caller's
    // context.
    val result = withContext(Dispatchers.IO) {
        WledStateStore(context).load()
    }
    modeListItems.value = result
    modeListLoading.value = false
}
