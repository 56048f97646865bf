@file:JvmName("StripEditFields")

package app.ui2

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import parsing.IntParser

/**
 * The four edges' LED counts with their total and its comparison with [realLedCount] (StripSummaryCard),
 * in its compiled form (StripSettingsContent4 hands over its composer).
 */
fun simpleField(
    top: String, bottom: String, left: String, right: String, realLedCount: Int?,
    onTop: (String) -> Unit, onBottom: (String) -> Unit, onLeft: (String) -> Unit, onRight: (String) -> Unit,
    padding: Int, spacing: Int, cornerRadius: Int, composer: Composer, changed: Int,
) = compose({
    EditorCard(cornerRadius) {
        val total = listOf(top, bottom, left, right).sumOf { IntParser.parseIntOrNull(it) ?: 0 }
        StripSummaryCard(padding, spacing, realLedCount, total, top, onTop, bottom, onBottom, left, onLeft, right, onRight)
            .invoke(this, currentComposer, 0)
    }
}, composer, changed)

/** A switch with its label ([labelRes]); a tap on the switch calls [onToggle]. */
@Composable
fun toggleRow(checked: Boolean, onToggle: () -> Unit, modifier: Modifier, labelRes: Int) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(labelRes), Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = { onToggle() })
    }
}
