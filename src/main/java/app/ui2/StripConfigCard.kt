/*
 * Renders the strip configuration card as a padded column: a title, text fields for name, LED
 * count and IP address, then rows that depend on the strip position and on whether a real LED
 * count is known. Every value and change callback comes from the constructor, so the card keeps no
 * state of its own. The fields show exactly the values they were given, and each edit is handed
 * back through the matching callback.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.cytelor.ambient.R
import com.cytelor.ambient.data.StripPosition

/**
 * cardPadding and rowSpacing are plain dp counts; for example, cardPadding 16 pads all four sides
 * by 16.dp and rowSpacing 8 puts 8.dp between rows, added to each field's own 8.dp top padding.
 */
internal class StripConfigCard(
    val cardPadding: Int,
    val rowSpacing: Int,
    val stripName: String,
    val onStripNameChange: Function1<String, Unit>,
    val ledCountText: String,
    val onLedCountChange: Function1<String, Unit>,
    val ipAddress: String,
    val onIpAddressChange: Function1<String, Unit>,
    val stripPosition: StripPosition,
    val wledRealCount: Int?,
    val averageText: String,
    val onAverageChange: Function1<String, Unit>
) {

    // Content of the strip configuration card.
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val modifier = Modifier.then(Modifier.padding(cardPadding.dp))

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(rowSpacing.dp)
        ) {
            val title = stringResource(id = R.string.strip_config_title)
            Text(
                text = title,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )

            StripField(
                value = stripName,
                onValueChange = onStripNameChange,
                modifier = Modifier.fillMaxWidth(1f).padding(top = 8.dp),
                label = StripConfigLabels.stripName,
                readOnly = false
            )

            // One number keyboard option object is shared by the LED count, IP address and average
            // fields.
            val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)

            StripField(
                value = ledCountText,
                onValueChange = onLedCountChange,
                modifier = Modifier.fillMaxWidth(1f).padding(top = 8.dp),
                label = StripConfigLabels.ledCount,
                readOnly = false,
                keyboardOptions = keyboardOptions,
                isError = false
            )

            StripField(
                value = ipAddress,
                onValueChange = onIpAddressChange,
                modifier = Modifier.fillMaxWidth(1f).padding(top = 8.dp),
                label = StripConfigLabels.ipAddress,
                readOnly = false,
                keyboardOptions = keyboardOptions,
                isError = false
            )

            // Taken together, the two branches show the same auto-count hint for every position
            // except TV_BACK, which gets no hint at all.
            if (stripPosition != StripPosition.TV_BACK && stripPosition != StripPosition.FULL_AVERAGE) {
                val hint = stringResource(id = R.string.strip_edge_count_auto_hint)
                Text(
                    text = hint,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            } else if (stripPosition == StripPosition.FULL_AVERAGE) {
                val hint = stringResource(id = R.string.strip_edge_count_auto_hint)
                Text(
                    text = hint,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The manual average field appears only for FULL_AVERAGE and only while no real count
            // is known; once wledRealCount is non-null, this field is hidden and the real-count
            // line below takes its place.
            if (stripPosition == StripPosition.FULL_AVERAGE && wledRealCount == null) {
                StripField(
                    value = averageText,
                    onValueChange = onAverageChange,
                    modifier = Modifier.fillMaxWidth(1f).padding(top = 8.dp),
                    label = StripConfigLabels.average,
                    readOnly = false,
                    keyboardOptions = keyboardOptions,
                    isError = false
                )
            }

            // The known count is passed as the format argument of strip_wled_real_count, so a
            // value of 120 is shown through that string; this line appears for any strip position.
            if (wledRealCount != null) {
                val wledInfo = stringResource(id = R.string.strip_wled_real_count, wledRealCount)
                Text(
                    text = wledInfo,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
