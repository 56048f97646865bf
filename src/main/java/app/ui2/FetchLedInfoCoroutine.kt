/*
 * Fetches a WLED device's configuration for the host in wledHostInput, clears the busy flag once
 * the fetch returns, and on success hands the result to applyWledInfo to fill the strip form
 * states. It then syncs the audio-reactive flag and strip mode and writes exactly one status
 * message; a null result only sets the failure message.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cytelor.ambient.R
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.network.StripMode
import wled.WledConfigFetcher
import wled.WledBus
import ambient.ui.launch.DeviceRepository
import ambient.ui.launch.SelectedStripState

/** 讀取 WLED 裝置資訊並套用到燈條設定狀態，最後更新狀態訊息 */
suspend fun fetchLedInfoCoroutine(
  context: Context,
  wledHostInput: MutableState<String>,
  fetchLedInfoBusy: MutableState<Boolean>,
  stripPosition: MutableState<StripPosition>,
  ledCountInput: MutableState<String>,
  ledOffsetInput: MutableState<Int>,
  ledTypeInput: MutableState<Int?>,
  colorOrderInput: MutableState<String>,
  busSelection: MutableState<Int>,
  gpioInput: MutableState<String>,
  segmentCountState: SelectedStripState,
  busListState: DeviceRepository,
  ledCountOverride: MutableState<Int?>,
  topLedsInput: MutableState<String>,
  rightLedsInput: MutableState<String>,
  bottomLedsInput: MutableState<String>,
  leftLedsInput: MutableState<String>,
  startCornerInput: MutableState<List<WledBus>>,
  hasAudioReactive: MutableState<Boolean>,
  stripWledMode: MutableState<StripMode>,
  statusMessage: MutableState<String>
) {
  val info = WledConfigFetcher.fetchConfig(wledHostInput.value)
  fetchLedInfoBusy.value = false
  if (info != null) {
    // isTv is true only for a TV_BACK strip and is passed along to applyWledInfo.
    val isTv = stripPosition.value == StripPosition.TV_BACK
    applyWledInfo(
      ledCountInput,
      ledOffsetInput,
      ledTypeInput,
      colorOrderInput,
      busSelection,
      gpioInput,
      segmentCountState,
      busListState,
      wledHostInput,
      ledCountOverride,
      topLedsInput,
      stripPosition,
      rightLedsInput,
      bottomLedsInput,
      leftLedsInput,
      startCornerInput,
      info,
      isTv
    )
    if (!info.hasAudioReactive) {
      hasAudioReactive.value = false
      // A device without audio-reactive support drops an AUDIO_REACTIVE strip mode back to
      // AMBIENT; any other mode is kept.
      if (stripWledMode.value == StripMode.AUDIO_REACTIVE) {
        stripWledMode.value = StripMode.AMBIENT
      }
    } else {
      hasAudioReactive.value = true
    }
    // Multiple buses take precedence over the LED-count check; e.g. 3 buses, bus index 1 and no
    // override show 3, bus 2 and info.ledCount.
    statusMessage.value = if (info.buses.size > 1) {
      val busIndex = readBusIndex(busSelection).coerceAtLeast(0)
      val overrideCount = ledCountOverride.value ?: info.ledCount
      context.getString(R.string.strip_wled_multi_bus_loaded, info.buses.size, busIndex + 1, overrideCount)
    } else if (info.ledCount > 0) {
      // A blank chip label falls back to the channel family; a single bus with zero LEDs reports
      // failure.
      val chip = info.chipLabel
      context.getString(
        R.string.fetch_led_success_with_chip,
        info.ledCount,
        if (chip.isBlank()) info.channelFamily else chip
      )
    } else {
      context.getString(R.string.fetch_led_failed)
    }
  } else {
    statusMessage.value = context.getString(R.string.fetch_led_failed)
  }
}
