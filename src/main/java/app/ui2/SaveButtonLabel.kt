/*
 * Returns a composable row label for a save button. Any non-negative stripIndex shows the
 * per-output string with a 1-based number, so index 0 shows 1. A negative index shows the plain
 * save text.
 */
package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.cytelor.ambient.R

fun SaveButtonLabel(
    stripIndex: Int
): @Composable RowScope.() -> Unit = {
    val label = if (stripIndex >= 0) {
        stringResource(R.string.strip_wled_output_save, stripIndex + 1)
    } else {
        stringResource(R.string.action_save)
    }
    Text(label, fontWeight = FontWeight.SemiBold)
}
