package ambient.ui.launch

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

object ComposeHelper {

    /** Drops a screen-capture consent result that no service took up once the activity is gone. */
    @JvmStatic
    fun clearService() {
        ScreenCaptureService.pendingResultCode = 0
        ScreenCaptureService.pendingResultData = null
    }

    /** `flow.collectAsState()` for Java callers: a state that follows the flow while the caller stays composed. */
    @JvmStatic
    fun <T> collectAsState(flow: StateFlow<T>, composer: Composer): MutableState<T> {
        composer.startReplaceGroup(-1439883919)
        var collector = composer.rememberedValue()
        if (collector === Composer.Empty || (collector as FlowCollector<*>).flow !== flow) {
            collector = FlowCollector(flow)
            composer.updateRememberedValue(collector)
        }
        composer.endReplaceGroup()
        @Suppress("UNCHECKED_CAST")
        return (collector as FlowCollector<T>).state
    }

    private class FlowCollector<T>(val flow: StateFlow<T>) : RememberObserver {
        val state = mutableStateOf(flow.value)
        private var scope: CoroutineScope? = null

        override fun onRemembered() {
            scope = CoroutineScope(Dispatchers.Main.immediate).also { s -> s.launch { flow.collect { state.value = it } } }
        }

        override fun onForgotten() {
            scope?.cancel()
            scope = null
        }

        override fun onAbandoned() = onForgotten()
    }
}
