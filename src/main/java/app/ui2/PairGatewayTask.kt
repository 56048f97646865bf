package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cytelor.ambient.data.LedStrip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import wled.HueLight
import kotlin.coroutines.Continuation

/**
 * The coroutine StripActionLambda launches to pair a Hue bridge: [pairHueBridge] over the same
 * states in the same order (bridge address, busy flag, username, message, all strips, the lights
 * offered), off the main thread.
 */
@Suppress("UNCHECKED_CAST")
class PairGatewayTask(
    private val context: Context,
    private val strip: LedStrip?,
    private val bridgeIp: MutableState<String>,
    private val pairing: MutableState<Boolean>,
    private val username: MutableState<*>,
    private val message: MutableState<String?>,
    private val allStrips: State<*>,
    private val lights: MutableState<*>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            pairHueBridge(
                context, strip, bridgeIp, pairing, username as MutableState<String?>, message,
                allStrips as State<List<LedStrip>>, lights as MutableState<List<HueLight>>,
            )
        }
    }
}
