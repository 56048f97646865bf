/*
 * Builds the content of a strip's quick-actions card as a ColumnScope lambda that the caller
 * invokes inside its own column-scoped container; all parameters are captured when the lambda is
 * created. The card stacks a title, a full-width primary button, a row of two half-width actions,
 * a full-width third action, an optional status line, an optional chip line and an optional
 * reported-count row. Each click is passed straight to the matching callback, and nothing is
 * decided here beyond enabling buttons, swapping labels for spinners and choosing colours. The
 * hasStrip, isBusy and secondActive flags control which buttons respond.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.license.ui.tvFocusHighlight
import com.cytelor.ambient.R

/**
 * Inhalt der Schnellaktions-Karte eines Strips: Titel, Aktions-Buttons, Statuszeile,
 * Chip-Infos und die tatsächlich gemeldete LED-Anzahl.
 */
internal fun stripQuickActionsCard(
    outerPadding: Int,
    rowSpacing: Int,
    onPrimaryClick: () -> Unit,
    primaryEnabled: Boolean,
    statusText: String?,
    chipName: String,
    chipCode: String,
    realCount: Int?,
    hasStrip: Boolean,
    isBusy: Boolean,
    onFirstAction: () -> Unit,
    secondActive: Boolean,
    onSecondAction: () -> Unit,
    onThirdAction: () -> Unit,
    onCountChange: (Int) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    Column(
        Modifier.padding(outerPadding.dp),
        verticalArrangement = Arrangement.spacedBy(rowSpacing.dp),
    ) {
        Text(
            stringResource(R.string.strip_quick_actions_title),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        // Only primaryEnabled gates this button, independent of hasStrip and isBusy; its label
        // comes from stripStructuredC.
        Button(
            onClick = onPrimaryClick,
            modifier = Modifier
                .fillMaxWidth()
                .tvFocusHighlight(cornerRadius = 10.dp),
            enabled = primaryEnabled,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp),
            content = stripStructuredC,
        )
        // Both buttons use weight(1f), so they split the row width equally after the 8 dp gap.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = onFirstAction,
                modifier = Modifier
                    .weight(1f)
                    .tvFocusHighlight(cornerRadius = 8.dp),
                enabled = hasStrip && !isBusy,
                shape = RoundedCornerShape(8.dp),
            ) {
                // The spinner takes the label's place for as long as isBusy is true, which is
                // exactly the period the button is disabled.
                if (isBusy) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    Text(stringResource(R.string.strip_wled_fetch_btn))
                }
            }
            OutlinedButton(
                onClick = onSecondAction,
                modifier = Modifier
                    .weight(1f)
                    .tvFocusHighlight(cornerRadius = 8.dp),
                enabled = hasStrip && !secondActive && !isBusy,
                shape = RoundedCornerShape(8.dp),
            ) {
                if (secondActive) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    Text(stringResource(R.string.strip_wled_identify_btn))
                }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = onThirdAction,
                modifier = Modifier
                    .fillMaxWidth()
                    .tvFocusHighlight(cornerRadius = 8.dp),
                enabled = hasStrip,
                shape = RoundedCornerShape(8.dp),
                content = stripStructuredD,
            )
        }
        // A null statusText hides the line entirely, while an empty string still adds an empty
        // Text to the column.
        if (statusText != null) {
            // Both failure messages are resolved from resources in the current locale, so
            // statusText counts as an error only if it was built from those same strings. For
            // example, the fetch failure message followed by a colon and detail text starts with
            // fetchFailed and is shown in the error colour, while any other text is shown in the
            // primary colour.
            val blinkFailed = stringResource(R.string.blink_failed)
            val fetchFailed = stringResource(R.string.fetch_led_failed)
            // Fehlermeldungen (auch mit angehängtem Detail) werden in der Fehlerfarbe angezeigt
            val isError = statusText == blinkFailed || statusText.startsWith(blinkFailed) ||
                statusText == fetchFailed || statusText.startsWith(fetchFailed)
            Text(
                statusText,
                color = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The line is hidden only when both values are blank, and a single blank value is shown as
        // a dash. For example, a name of "ESP32" with a blank code shows "ESP32" and "—".
        if (!(chipName.isBlank() && chipCode.isBlank())) {
            Text(
                stringResource(
                    R.string.strip_wled_chip_info,
                    if (chipName.isBlank()) "—" else chipName,
                    if (chipCode.isBlank()) "—" else chipCode,
                ),
                color = MaterialTheme.colorScheme.secondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // A null realCount hides the whole row; a reported 0 still shows the row.
        realCount?.let { count ->
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.strip_wled_real_count, count),
                    Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
                OutlinedButton(
                    onClick = { onCountChange(count) },
                    modifier = Modifier.tvFocusHighlight(cornerRadius = 8.dp),
                    shape = RoundedCornerShape(8.dp),
                    content = stripStructuredE,
                )
            }
        }
    }
}

/**
 * Button label for the primary button, in semibold.
 */
private val stripStructuredC: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.strip_wled_blink_btn),
        fontWeight = FontWeight.SemiBold,
    )
}
/**
 * Label for the full-width third action, centred in titleMedium style.
 */
private val stripStructuredD: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.strip_wled_ddp_btn),
        style = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center),
    )
}
/**
 * Label for the button in the reported-count row.
 */
private val stripStructuredE: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.strip_wled_test_btn),
        style = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center),
    )
}
