/*
 * Each branch of one when expression picks a busy or an idle string resource. Variants 0 and 1 are
 * bold, variant 4 adds an icon, and any unlisted variant gets the gateway-scan label.
 */
package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import icons.blinkIcon

/**
 * Button label: [variant] selects which button the label belongs to and
 * [running] switches between its busy and idle text.
 */
@Composable
fun RowScope.ButtonLabelContent(variant: Int, running: Boolean) {
    when (variant) {
        0 -> Text(
            text = stringResource(if (running) R.string.action_stop else R.string.action_start),
            fontWeight = FontWeight.SemiBold
        )
        // Same layout as variant 0, using the audio start and stop strings.
        1 -> Text(
            text = stringResource(if (running) R.string.action_stop_audio else R.string.action_start_audio),
            fontWeight = FontWeight.SemiBold
        )
        2 -> Text(
            stringResource(if (running) R.string.strip_pairing else R.string.strip_pair_action)
        )
        // Shares its busy text with the default branch; only the idle text differs, direct scan
        // versus gateway scan.
        3 -> Text(
            stringResource(if (running) R.string.strip_scanning else R.string.strip_scan_direct)
        )
        4 -> {
            // Decorative icon with no content description; the end padding keeps 4 dp between icon
            // and text.
            Icon(imageVector = blinkIcon, contentDescription = null, modifier = Modifier.padding(end = 4.dp))
            // Limited to one line, as is the LED-count read label below.
            Text(
                if (running) stringResource(R.string.action_blinking)
                else stringResource(R.string.action_blink_confirm),
                maxLines = 1
            )
        }
        5 -> Text(
            if (running) stringResource(R.string.action_reading)
            else stringResource(R.string.action_read_led_count),
            maxLines = 1
        )
        else -> Text(
            stringResource(if (running) R.string.strip_scanning else R.string.strip_scan_gateway)
        )
    }
}
