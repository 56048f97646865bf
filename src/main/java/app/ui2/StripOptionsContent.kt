/*
 * Renders one of four radio-button pickers inside a card, choosing which one from the runtime type
 * of the currently selected enum value. That type decides which enum's entries are listed, and
 * each option is shown as checked when it equals the selected value. Clicking an option passes
 * that enum constant to onSelect. The class keeps no state of its own, so the checked mark and
 * highlight move only when the caller recomposes with a new selected value. Padding and spacing
 * are plain counts turned into dp for the inner column.
 */
package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.modifier.rowEffect
import util.StringUtils
import com.cytelor.ambient.R
import com.cytelor.ambient.data.ImageRotation
import com.cytelor.ambient.data.StartCorner
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.network.StripMode

/** Card body with a radio picker for one strip option: mode, image rotation, direction or start corner. */
internal class StripOptionsContent(
    private val padding: Int,
    private val spacing: Int,
    private val selected: Enum<*>,
    private val onSelect: (Enum<*>) -> Unit,
) {
    /**
     * Declared as an extension on ColumnScope, so it can only be called from inside a Column-style
     * content lambda.
     */
    @Composable
    fun ColumnScope.Content() {
        // Padding is applied on all four sides, and spacing goes between every child, so the
        // title, hint and each option row are separated evenly; for example, spacing 8 puts 8dp
        // between each pair.
        Column(
            modifier = Modifier.padding(padding.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.dp),
        ) {
            // The branch follows the type of selected, not its value; passing StripDirection.CW,
            // for example, lists CW and CCW with CW checked.
            when (selected) {
                is StripMode -> {
                    // Every branch opens with a primary-coloured semibold title and a muted small
                    // hint, in that order.
                    Text(stringResource(R.string.strip_mode_title), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                    Text(stringResource(R.string.strip_mode_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    // Rows follow the enum's declaration order, because entries lists constants in
                    // that order.
                    for (opt in StripMode.entries) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // Tapping only reports opt to the caller; the radio stays as it was
                            // until selected changes.
                            RadioButton(selected = selected == opt, onClick = { onSelect(opt) })
                            // StringUtils.modeLabel must return a string resource id, since it is passed
                            // to stringResource.
                            Text(stringResource(StringUtils.modeLabel(opt)), modifier = Modifier.padding(start = 8.dp), color = if (selected == opt) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                }
                is ImageRotation -> {
                    Text(stringResource(R.string.strip_image_rotation_title), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                    Text(stringResource(R.string.strip_image_rotation_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    for (opt in ImageRotation.entries) {
                        // This when is used as a value and covers all four constants, so adding an
                        // ImageRotation constant stops compilation until it gets a label here.
                        val label = when (opt) {
                            ImageRotation.IDENTITY -> stringResource(R.string.strip_image_rotation_identity)
                            ImageRotation.ROTATE_90_CW -> stringResource(R.string.strip_image_rotation_90cw)
                            ImageRotation.ROTATE_180 -> stringResource(R.string.strip_image_rotation_180)
                            ImageRotation.ROTATE_90_CCW -> stringResource(R.string.strip_image_rotation_90ccw)
                        }
                        // The whole row is clickable here, not only the radio button
                        Row(
                            Modifier.fillMaxWidth().rowEffect().clickable { onSelect(opt) }.padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The radio reports the same constant as the row's own click handler,
                            // so either tap gives one onSelect call with opt.
                            RadioButton(selected = selected == opt, onClick = { onSelect(opt) })
                            // This label has no start padding and uses bodyMedium, unlike the
                            // other pickers' bodyLarge labels.
                            Text(label, color = if (selected == opt) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
                is StripDirection -> {
                    Text(stringResource(R.string.strip_direction_title), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                    Text(stringResource(R.string.strip_direction_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    for (opt in StripDirection.entries) {
                        // The resource id is chosen first and then resolved once, which keeps the
                        // CW/CCW mapping in one exhaustive when.
                        val label = stringResource(
                            when (opt) {
                                StripDirection.CW -> R.string.strip_direction_cw
                                StripDirection.CCW -> R.string.strip_direction_ccw
                            }
                        )
                        // Only the radio button reacts to taps in this row; tapping the label text
                        // does nothing.
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = selected == opt, onClick = { onSelect(opt) })
                            Text(label, modifier = Modifier.padding(start = 8.dp), color = if (selected == opt) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                }
                else -> {
                    // Any selected value that is not one of the three types above must be a
                    // StartCorner; any other type makes this cast throw ClassCastException during
                    // composition.
                    val corner = selected as StartCorner
                    Text(stringResource(R.string.strip_start_corner_title), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                    Text(stringResource(R.string.strip_start_corner_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    for (opt in StartCorner.entries) {
                        val label = stringResource(
                            when (opt) {
                                // Each corner maps to its own string, and because the when is
                                // exhaustive a new StartCorner constant needs a label before the
                                // code compiles.
                                StartCorner.BOTTOM_LEFT -> R.string.strip_corner_bl
                                StartCorner.BOTTOM_RIGHT -> R.string.strip_corner_br
                                StartCorner.TOP_LEFT -> R.string.strip_corner_tl
                                StartCorner.TOP_RIGHT -> R.string.strip_corner_tr
                            }
                        )
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // The comparison uses corner, which is the same object as selected
                            // after the cast, so checking works just as in the other branches.
                            RadioButton(selected = corner == opt, onClick = { onSelect(opt) })
                            Text(label, modifier = Modifier.padding(start = 8.dp), color = if (corner == opt) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                }
            }
        }
    }
}
