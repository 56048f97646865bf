/*
 * Renders the body of a card for choosing one StripPosition preset. It shows a title, a hint, an
 * optional WLED bus-count line, and one full-width filter chip per enum entry. The card keeps no
 * state of its own. selected comes in from outside and each chip reports its entry through
 * onSelect, so the highlight only moves once the caller feeds the new value back.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.material3.FilterChip
import app.card.CardContent
import app.license.ui.tvFocusHighlight
import com.cytelor.ambient.R
import com.cytelor.ambient.data.StripPosition

/**
 * LED 위치 프리셋 선택 카드.
 */
class StripPositionCardContent(
    val padding: Int,
    val spacing: Int,
    val multiSegment: Boolean,
    val stripIndex: Int,
    val busCount: Int?,
    val selected: StripPosition,
    val onSelect: (StripPosition) -> Unit
) : CardContent {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(padding.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The numbered title is shown only for multi-segment strips with a real index. For
            // example, stripIndex 2 shows output 3, while -1 falls back to the plain title.
            val title =
                if (multiSegment && stripIndex >= 0) stringResource(R.string.strip_position_title_output, stripIndex + 1)
                else stringResource(R.string.strip_position_title)
            Text(
                text = title, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = stringResource(
                    if (multiSegment) R.string.strip_position_hint_multi else R.string.strip_position_hint,
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall
            )
            // Nothing is shown when busCount is null, zero or negative.
            busCount?.let { n ->
                if (n > 0) {
                    // The index is clamped at 0 so that a -1 still reads as the first output. For
                    // example, stripIndex -1 with n = 4 formats as 1 and 4.
                    Text(
                        text = stringResource(R.string.strip_wled_bus_real_count, (stripIndex.coerceAtLeast(0)) + 1, n),
                        color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            // Chips follow enum declaration order, and their labels are the raw enum names rather
            // than string resources.
            StripPosition.entries.forEach { p ->
                FilterChip(
                    selected = selected == p, onClick = { onSelect(p) }, label = { Text(text = p.name) },
                    modifier = Modifier.fillMaxWidth().tvFocusHighlight(cornerRadius = 8.dp)
                )
            }
        }
    }
}
