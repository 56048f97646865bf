/*
 * Draws one row of a palette list chosen by index, which fits a count-based lazy list builder. The
 * row reads its palette from the list and marks it selected when its id matches selectedId. Clicks
 * report that palette through onSelect.
 */
package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.data.WledPalette
import app.license.ui.tvFocusHighlight

/**
 * 配色方案列表项：点击即选择该配色方案，当前选中项以主色淡底高亮。
 */
@Composable
internal fun PaletteAction(
    palettes: List<WledPalette>,
    selectedId: Int,
    onSelect: (WledPalette) -> Unit,
    accentColor: Color,
    textColor: Color,
    backgroundColor: Color,
    index: Int
) {
    // index must lie within palettes, or the lookup throws IndexOutOfBoundsException.
    val palette = palettes[index]
    // Selection is matched by id, not position, so when no palette has selectedId no row is
    // highlighted.
    val selected = palette.id == selectedId
    Card(
        modifier = Modifier.fillMaxWidth().tvFocusHighlight(cornerRadius = 12.dp).clickable {
            onSelect(palette)
        },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surface
        )
    ) {
        Box(modifier = Modifier.fillMaxWidth().padding(10.dp)) {
            // The name uses the passed textColor rather than the card's content colour, so it does
            // not change with selection.
            Text(
                text = palette.name,
                color = textColor
            )
        }
    }
}
