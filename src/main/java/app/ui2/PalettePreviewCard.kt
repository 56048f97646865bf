/*
 * Draws a compact palette preview: a full-width 18 dp color strip from PaletteSelector, then the
 * palette's primary and secondary lines, each held to one line with an ellipsis so the card keeps
 * a fixed height. The three colors are stored as Long and passed through toULong into Color's
 * packed-value constructor, so each must hold a packed Color.value (for example from
 * color.value.toLong()), not a 0xAARRGGBB integer.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.cytelor.ambient.data.WledPalette

/** Card content previewing a WLED palette with its two description lines. */
class PalettePreviewCard(
    val palette: WledPalette,
    val firstColor: Long,
    val secondColor: Long,
    val thirdColor: Long,
) {
    @Composable fun Render(scope: ColumnScope) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // PaletteSelector gets the palette's preview value plus the three colors; clip comes
            // after height, so its drawing is cut to 4 dp rounded corners.
            PaletteSelector(
                palette.preview,
                Color(firstColor.toULong()),
                Color(secondColor.toULong()),
                Color(thirdColor.toULong()),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(18.dp)
                    .clip(RoundedCornerShape(4.dp)),
            )
            Text(
                palette.primaryLine,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Set in the muted onSurfaceVariant color and a smaller label style, below the
            // semibold primary line.
            Text(
                palette.secondaryLine,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
