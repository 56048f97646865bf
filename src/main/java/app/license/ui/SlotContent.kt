/*
 * Renders one of several small pieces of UI selected by kind, using the text either for display or
 * as an accessibility label. Kinds 0 to 3 are plain text, with 0 in the headline style. Kinds 4
 * and 5 are minus and plus icons whose content descriptions append -1 or +1 to the text. Any other
 * kind is a delete confirmation that shows the text between a prompt and a warning. The minus
 * vector is stored in RemoveIconCache.cached, which every instance shares, so it is built once and
 * then reused.
 */
package app.license.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import icons.AddIcon
import icons.RemoveIconCache

class SlotContent(
    private val text: String,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> Text(text = text, style = MaterialTheme.typography.headlineSmall)
            1 -> Text(text = text)
            2 -> Text(text = text)
            3 -> Text(text = text)
            4 -> {
                // The "Filled.Remove" vector is built on first use and cached afterwards
                var removeIcon = RemoveIconCache.cached
                // A null cache means the vector has not been built yet. After the store below,
                // later calls from any SlotContent skip the build.
                if (removeIcon == null) {
                    removeIcon =
                        ImageVector.Builder(
                            name = "Filled.Remove",
                            defaultWidth = 24.dp,
                            defaultHeight = 24.dp,
                            viewportWidth = 24.0f,
                            viewportHeight = 24.0f,
                            autoMirror = false,
                        ).addPath(
                            pathData =
                                PathBuilder().apply {
                                    // Traces a 14 by 2 bar: from (19,13) left to (5,13), up to
                                    // (5,11), right to (19,11), then down back to (19,13). It
                                    // spans x 5 to 19 and y 11 to 13, so it is centered vertically
                                    // in the 24 by 24 viewport.
                                    moveTo(19.0f, 13.0f)
                                    horizontalLineTo(5.0f)
                                    verticalLineToRelative(-2.0f)
                                    horizontalLineToRelative(14.0f)
                                    verticalLineToRelative(2.0f)
                                    close()
                                }.nodes,
                            pathFillType = DefaultFillType,
                            name = "",
                            fill = SolidColor(Color.Black),
                            fillAlpha = 1.0f,
                            stroke = null,
                            strokeAlpha = 1.0f,
                            strokeLineWidth = 1.0f,
                            strokeLineCap = StrokeCap.Butt,
                            strokeLineJoin = StrokeJoin.Bevel,
                            strokeLineMiter = 1.0f,
                        ).build()
                    RemoveIconCache.cached = removeIcon
                }
                // For example, the text Volume gives the description Volume -1.
                Icon(
                    imageVector = removeIcon,
                    contentDescription = "$text -1",
                )
            }
            // AddIcon.vector() supplies the plus vector, and the description follows the same
            // pattern, so Volume gives Volume +1.
            5 ->
                Icon(
                    imageVector = AddIcon.vector(),
                    contentDescription = "$text +1",
                )
            else -> {
                // Reached for any kind outside 0 to 5. The text is the item being confirmed, shown
                // in semi-bold between the localized prompt and the warning in the error color.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(R.string.confirm_delete_text),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = text,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = stringResource(R.string.confirm_delete_warning),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
