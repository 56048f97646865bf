/*
 * Builds two composable slot lambdas for strip screens. One is a power toggle icon whose picture,
 * tint and content description follow the current power state. The other is a bold single-line
 * title that ellipsizes when too long. The icon's description names the action a tap performs, so
 * a strip that is on is described with the power-off string.
 */
package app.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Power
import androidx.compose.material.icons.filled.PowerOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.cytelor.ambient.R

/** Power toggle icon; [powerOn] is the strip's current power state. */
fun stripPowerIcon(powerOn: Boolean): @Composable () -> Unit = {
    val icon: ImageVector = if (powerOn) Icons.Filled.Power else Icons.Filled.PowerOff
    val desc =
        stringResource(if (powerOn) R.string.strip_power_off else R.string.strip_power_on)
    Icon(
        imageVector = icon,
        contentDescription = desc,
        tint = if (powerOn) Color(0xFFFFC107) else MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/** Title shown when editing an existing strip ([isEdit]) or adding a new one. */
fun stripDialogTitle(isEdit: Boolean): @Composable () -> Unit = {
    val title = if (isEdit) {
        // stringResource is composable, so it has to be resolved inside the returned lambda and
        // not in the plain outer function.
        stringResource(R.string.strip_edit_title)
    } else {
        stringResource(R.string.strip_add_title)
    }
    Text(
        text = title,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.headlineMedium
    )
}
