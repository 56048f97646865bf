/*
 * Draws a button's content chosen by kind: the bare label, the label after a localized prefix, or
 * an icon followed by the label.
 */
package app.license.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R

class LabelButtonContent(
    val label: String,
    val kind: Int,
) {
    @Composable
    operator fun invoke(scope: Any?) {
        when (kind) {
    0 -> Text(text = label)
    1 -> Text(text = label)
    2 -> Text(text = label)
    // Kind 3 puts the resource string, a colon and a space before the label, so label "Warm" shows
    // as "<prefix>: Warm".
    3 -> Text(text = stringResource(R.string.recipes_palette) + ": " + label)
    else -> {
                // Any kind outside 0 to 3, negatives included, lands here, with a 6 dp gap between
                // icon and text.
                Icon(imageVector = w0.q_2.a(), contentDescription = null, modifier = Modifier.padding(end = 6.dp))
                Text(text = label)
            }
}
    }
}
