/*
 * Draws the body of one settings card in one of two forms chosen by mode, reading value and model
 * as different types in each. Mode 0 shows capture-method chips built from key–title pairs,
 * highlighting the one whose key equals selectedState and passing taps to
 * SettingsViewModel.setCaptureMethod. Any other mode shows TV-size quick picks plus a custom size
 * field bound to selectedState, with value as the real LED count and model as the size callback.
 * The caller must pair mode with matching value and model types, since the casts are unchecked.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.widgets.AppTextField
import app.license.ui.tvFocusHighlight
import com.cytelor.ambient.R
import com.cytelor.ambient.data.SettingsViewModel

/** 設定卡片內容：mode 0 為擷取方式選擇，其他為電視尺寸快速選擇 */
class SectionCardContent(
  val cardPadding: Int,
  val columnGap: Int,
  private val value: Any?,
  private val model: Any,
  private val selectedState: MutableState<String>,
  val mode: Int
) {
  /**
   * Each mode lays out its own Column, padded by cardPadding and spaced by columnGap, both in dp.
   */
  @Composable
  operator fun invoke(card: ColumnScope) {
    when (mode) {
      0 -> {
        @Suppress("UNCHECKED_CAST")
        val options = value as List<Pair<String, String>>
        val settingsViewModel = model as SettingsViewModel
        Column(
          modifier = Modifier.padding(cardPadding.dp),
          verticalArrangement = Arrangement.spacedBy(columnGap.dp),
          horizontalAlignment = Alignment.Start
        ) {
          Text(
            text = stringResource(R.string.settings_capture_method_card),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
          )
          Text(
            text = stringResource(R.string.settings_capture_method_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
          )
          Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
          ) {
            for ((key, title) in options) {
              // A chip shows as selected only while selectedState holds its key; the click goes to
              // the view model and does not write selectedState here.
              FilterChip(
                selected = selectedState.value == key,
                onClick = { settingsViewModel.setCaptureMethod(key) },
                label = { Text(title) },
                modifier = Modifier.tvFocusHighlight(cornerRadius = 12.dp)
              )
            }
          }
        }
      }
      else -> {
        // The count may be null or non-positive, in which case the real-LED note is skipped and
        // the value still goes to tvSizeQuickPickItems as is.
        val realLedCount = value as Int?
        @Suppress("UNCHECKED_CAST")
        val onSizePicked = model as (Double) -> Unit
        Column(
          modifier = Modifier.padding(cardPadding.dp),
          verticalArrangement = Arrangement.spacedBy(columnGap.dp),
          horizontalAlignment = Alignment.Start
        ) {
          Text(
            text = stringResource(R.string.tv_size_quick_pick_title),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
          )
          Text(
            text = stringResource(R.string.tv_size_quick_pick_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
          )
          // The note appears only for a positive count, e.g. 120 but not 0 or null.
          if (realLedCount != null && realLedCount > 0) {
            Text(
              text = stringResource(R.string.tv_size_using_real_leds, realLedCount),
              color = MaterialTheme.colorScheme.primary,
              style = MaterialTheme.typography.bodySmall
            )
          }
          LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            tvSizeQuickPickItems(realLedCount, onSizePicked)
          }
          Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
          ) {
            AppTextField(
              value = selectedState.value,
              onValueChange = { selectedState.value = it },
              modifier = Modifier.weight(1f).tvFocusHighlight(cornerRadius = 8.dp),
              label = { Text(stringResource(R.string.tv_size_custom_label)) },
              placeholder = { Text(stringResource(R.string.tv_size_custom_placeholder)) },
              keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )
            // 只接受 10 到 400 之間的尺寸
            val sizeValid = selectedState.value.toDoubleOrNull()?.let { it in 10.0..400.0 } ?: false
            // The button stays disabled outside the range, e.g. for "9.5" or "abc"; when enabled,
            // the parsed number goes to onSizePicked, so "55" sends 55.0.
            Button(
              onClick = { selectedState.value.toDoubleOrNull()?.let(onSizePicked) },
              modifier = Modifier.tvFocusHighlight(cornerRadius = 8.dp),
              enabled = sizeValid,
              shape = RoundedCornerShape(8.dp)
            ) {
              Text(stringResource(R.string.tv_size_apply))
            }
          }
        }
      }
    }
  }
}
