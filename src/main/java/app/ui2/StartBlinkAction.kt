/*
 * Starts a blink run on a device from Compose UI state. It does nothing while a run is active or
 * when canStart is false. Otherwise it marks the UI as blinking and resolves the channel, host and
 * start index. It then launches controller.blink in the controller's scope, with a
 * BlinkResultLambda built from the other state holders.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.R
import kotlinx.coroutines.launch
import wled.DeviceScope
import wled.blink
import wled.WledBus

class StartBlinkAction(
    private val canStart: Boolean,
    private val context: Context,
    private val controller: DeviceScope,
    private val isBlinking: MutableState<Boolean>,
    private val statusText: MutableState<String>,
    private val channelValue: MutableState<Int?>,
    private val channelText: MutableState<String>,
    private val hostText: MutableState<String>,
    private val channelState: MutableState<Int>,
    private val stateL: MutableState<List<WledBus>>,
    private val stateM: MutableState<Int?>,
    private val stateN: MutableState<String>,
    private val stateO: MutableState<String>,
    private val stateP: MutableState<Int>
) : Function0<Unit> {

    override fun invoke() {
        if (isBlinking.value || !canStart) return

        isBlinking.value = true
        statusText.value = context.getString(R.string.action_blinking)

        // The stored channel is used first, then the typed text parsed as an int, else 0. For
        // example, a null value with text "3" gives 3, and text "abc" gives 0.
        val targetChannel = channelValue.value
            ?: channelText.value.toIntOrNull()
            ?: 0

        val host = hostText.value
        val startIndex = readLedStart(channelState)

        val onFinished = BlinkResultLambda(
            context = context,
            isBlinking,
            stateL,
            channelValue,
            channelText,
            stateM,
            stateN,
            stateO,
            stateP,
            statusText
        )

        // A new blink replaces one that is still running
        controller.blinkJob?.cancel()
        // The job is kept on controller so that the next start can cancel it.
        controller.blinkJob = controller.scope.launch {
            controller.blink(startIndex, host, targetChannel, onFinished)
        }
    }
}
