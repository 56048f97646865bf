/*
 * Turns a blink result into UI state: it clears the activityResults flag, records a reported LED
 * count and chip details, and composes the status message from string resources.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.R
import wled.BlinkResult

class BlinkResultLambda(
    private val context: Context,
    private val activityResults: MutableState<Boolean>,
    private val activityResultKey: MutableState<out List<*>>,
    private val resultCode: MutableState<Int?>,
    private val resultData: MutableState<String>,
    private val resultText: MutableState<Int?>,
    private val resultLabel: MutableState<String>,
    private val resultFamily: MutableState<String>,
    private val resultOutputIndex: MutableState<Int>,
    private val resultMessage: MutableState<String>
) : Function1<BlinkResult, Unit> {
    override fun invoke(result: BlinkResult) {
        val outputIndex = result.ledType
        val stable = result.chipLabel
        activityResults.value = false
        var ledCount = result.ledCount
        // A count from the result is stored only while the key list is empty.
        if (ledCount > 0 && activityResultKey.value.isEmpty()) {
          resultCode.value = ledCount
          resultData.value = ledCount.toString()
        }
        // Type, label and family are updated together when the type is positive or the label is
        // non-blank.
        if (outputIndex > 0 || stable.isNotBlank()) {
          resultText.value = outputIndex
          resultLabel.value = stable
          resultFamily.value = result.channelFamily
        }
        val success = result.success
        resultMessage.value = if (success) {
          // A stored count takes precedence over the result's: with resultCode 30 and a reported
          // count of 0 the message shows 30, and a null stored count falls back to the reported
          // one.
          if ((resultCode.value ?: ledCount) > 0) {
            resultCode.value?.let { ledCount = it }
            val stableSuffix = if (stable.isNotBlank()) " \u00B7 " + stable else ""
            var outputSuffix = ""
            if (activityResultKey.value.size > 1) {
              // Negative indices are clamped to 0 and then made one-based, so -1 and 0 both give
              // 1.
              val index = resultOutputIndex.value
              outputSuffix = androidx.compose.foundation.text.input.internal.r_2.g(
                  (if (index < 0) 0 else index) + 1, " \u00B7 Output")
            }
            context.getString(R.string.blink_success_with_count, ledCount) + stableSuffix + outputSuffix
          } else {
            context.getString(R.string.blink_success_no_count)
          }
        } else {
            context.getString(R.string.blink_failed)
        }
    }
}
