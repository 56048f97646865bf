/*
 * Shows a card body with a lock icon and title, a description, a status line and one action
 * button, all chosen from two flags, shizukuRunning and hasPermission. The status text and the
 * button choice check the flags in the same order, so a stopped Shizuku outranks a missing
 * permission. Only the fully ready state gets the primary color for its status line. The button
 * calls the matching callback, or, when Shizuku is not running, a LinkActions object built from
 * the passed context.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.license.ui.LinkActions
import com.cytelor.ambient.R

/**
 * Content of the Shizuku guide card: title, description, the current Shizuku
 * state and the action button that matches that state.
 */
@Composable
fun ShizukuGuideCard(
    shizukuRunning: Boolean,
    hasPermission: Boolean,
    onReadyClick: () -> Unit,
    onPermissionClick: () -> Unit,
    context: android.content.Context
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A null contentDescription leaves the icon undescribed for accessibility services;
            // the title text next to it carries the meaning.
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Text(
                text = stringResource(R.string.shizuku_guide_title),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
        }

        // The 0.85 alpha dims the description slightly against the full-strength title color.
        Text(
            text = stringResource(R.string.shizuku_guide_desc),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f)
        )

        // The running check comes first, so running = false with hasPermission = true still yields
        // shizuku_step_not_running rather than the ready text.
        val statusText = when {
            !shizukuRunning -> stringResource(R.string.shizuku_step_not_running)
            !hasPermission -> stringResource(R.string.shizuku_step_no_permission)
            else -> stringResource(R.string.shizuku_step_ready)
        }
        // Primary is used only when both flags are true; the other three combinations fall back to
        // onSurfaceVariant.
        val statusColor = if (shizukuRunning && hasPermission)
            MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
        Text(
            text = statusText,
            style = MaterialTheme.typography.bodyMedium,
            color = statusColor,
            fontWeight = FontWeight.Medium
        )

        // The three branches cover all four flag combinations: both true gives the filled ready
        // button, running without permission gives the outlined permission button, and not
        // running, whatever the permission, gives the enable button.
        when {
            shizukuRunning && hasPermission -> {
                // All three buttons share full width, a 48dp minimum height and 12dp corners, so
                // the card keeps the same layout as the state changes.
                Button(
                    onClick = onReadyClick,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    Text(
                        text = stringResource(R.string.shizuku_status_ready),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            shizukuRunning && !hasPermission -> {
                OutlinedButton(
                    onClick = onPermissionClick,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text(
                        text = stringResource(R.string.shizuku_open_permission),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            else -> {
                // remember keyed on context keeps one LinkActions across recompositions and builds
                // a new one only when a different context is passed in.
                val openShizukuApp = remember(context) {
                    LinkActions(context, 2)
                }
                // LinkActions is passed directly as onClick, so the object itself serves as the
                // no-argument click function.
                Button(
                    onClick = openShizukuApp,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    Text(
                        text = stringResource(R.string.shizuku_enable_shizuku),
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
