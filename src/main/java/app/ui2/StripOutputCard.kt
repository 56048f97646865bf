/*
 * Builds the WLED output picker purely from constructor values and keeps no state, so a new
 * selection only shows once the caller rebuilds the card with a new selectedIndex after onSelect.
 * The column always starts with a heading and a hint. After that comes either the empty branch,
 * with waiting text and one scan button, or one outlined button per WledBus followed by a bottom
 * button. Only the list buttons call onSelect, and both bottom buttons call onAddOutput. The
 * enabled flag gates every button in both branches.
 */
package app.ui2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cytelor.ambient.R

import wled.WledBus
import app.license.ui.tvFocusHighlight

/**
 * Card content listing the WLED strip outputs. With no outputs it shows a waiting hint
 * and the add button; otherwise each output is a selectable button followed by a
 * confirm button.
 */
class StripOutputCard(
    val padding: Int,
    val spacing: Int,
    val outputs: List<WledBus>,
    val onAddOutput: () -> Unit,
    val enabled: Boolean,
    val selectedIndex: Int,
    val title: String,
    val start: Int,
    val labels: LinkedHashMap<Int, String>,
    val onSelect: (WledBus) -> Unit,
) {
    @Composable fun Render(scope: ColumnScope) {
        // padding and spacing arrive as plain Int values and become dp here, so 12 means 12.dp of
        // inset and of gap between every child.
        Column(
            Modifier.padding(padding.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.dp),
        ) {
            // The heading comes from a fixed resource. The title property is used in the
            // editing line and the selected output's status below.
            Text(
                stringResource(R.string.strip_wled_output_title),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
            )
            // The hint is shown in both branches, directly under the heading.
            Text(
                stringResource(R.string.strip_wled_output_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // No outputs known yet: show a waiting hint and the add button.
            if (outputs.isEmpty()) {
                Text(
                    stringResource(R.string.strip_wled_output_waiting),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // In the empty branch this button depends only on enabled, since there is nothing
                // to select first.
                Button(
                    onClick = onAddOutput, enabled = enabled,
                    modifier = Modifier.fillMaxWidth().tvFocusHighlight(cornerRadius = 10.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                ) { Text(stringResource(R.string.strip_wled_output_scan)) }
            } else {
                // selectedIndex is matched against WledBus.index, not the list position, and any
                // negative value means nothing is being edited; the line shows it one-based, so
                // selectedIndex 2 reads as output 3 with the title.
                if (selectedIndex >= 0) {
                    Text(
                        stringResource(R.string.strip_wled_output_editing, selectedIndex + 1, title),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Example: with selectedIndex -1 and start 30, every output whose start is 30
                    // is highlighted; with selectedIndex 1, only outputs whose index is 1 are,
                    // whatever start holds.
                    for (output in outputs) {
                        // Active: the edited output, or, with none edited, the one starting at [start].
                        val active = output.index == selectedIndex ||
                            (selectedIndex < 0 && output.start == start)
                        // Tapping reports the whole WledBus through onSelect; active only swaps
                        // container and content colors and thickens the border from 1 to 2 dp,
                        // while heightIn lets the button grow past 56 dp if its text wraps.
                        OutlinedButton(
                            onClick = { onSelect(output) }, enabled = enabled,
                            modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).tvFocusHighlight(cornerRadius = 10.dp),
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = if (active) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
                                contentColor = if (active) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
                            ),
                            border = BorderStroke(
                                width = if (active) 2.dp else 1.dp,
                                color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                            ),
                        ) {
                            // The content from StripOutputButtonContent is drawn in this inner
                            // Column above the LED range line, and it receives null from the
                            // labels lookup when no entry exists for output.index.
                            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                // The output's number and length, and where its saved strip sits (labels) or that it has none.
                                StripOutputButtonContent(output, active, title, labels[output.index]).invoke(this, currentComposer, 0)
                                // start and end go into the string unchanged, so a bus with start
                                // 0 and end 60 shows those two numbers.
                                Text(
                                    stringResource(R.string.strip_wled_output_led_range, output.start, output.end),
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                }
                // Confirmable only once an output is selected or there is just one.
                val selectionConfirmed = (selectedIndex >= 0 || outputs.size == 1) && enabled
                // Example: three outputs with selectedIndex -1 leave this disabled, one output
                // with selectedIndex -1 enables it, and enabled false disables it in every case;
                // when enabled it calls onAddOutput just like the empty-branch button.
                Button(
                    onClick = onAddOutput, enabled = selectionConfirmed,
                    modifier = Modifier.fillMaxWidth().tvFocusHighlight(cornerRadius = 10.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                ) {
                    // The label follows selectedIndex alone, so a single unselected output gets an
                    // enabled button that still shows the scan label.
                    Text(
                        if (selectedIndex >= 0) stringResource(R.string.strip_wled_output_select_existing)
                        else stringResource(R.string.strip_wled_output_scan),
                    )
                }
            }
        }
    }
}
