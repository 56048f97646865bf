/*
 * Builds a settings card showing the license status text, an expiry line for active licenses or
 * trials, and a trial hint. Below them sit two equal-width buttons whose clicks go straight to the
 * caller's callbacks. All strings are resolved during composition from resources, so the card
 * recomposes with the current locale's text.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.core.os.ConfigurationCompat
import com.cytelor.ambient.R
import app.license.ui.tvFocusHighlight
import com.cytelor.ambient.license.LicenseState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
internal fun LicenseSettingsCard(
    licenseState: LicenseState,
    licenseExpiresAt: Long,
    context: Context,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit
) {
    // Any state not listed here, including values added to LicenseState later, falls back to the
    // unknown status string.
    val statusText = when (licenseState) {
        LicenseState.LICENSE_ACTIVE -> stringResource(R.string.license_status_active)
        LicenseState.TRIAL_ACTIVE -> stringResource(R.string.license_status_trial)
        LicenseState.TRIAL_EXPIRED -> stringResource(R.string.license_status_trial_expired)
        LicenseState.LICENSE_EXPIRED -> stringResource(R.string.license_status_expired)
        LicenseState.REVOKED -> stringResource(R.string.license_status_revoked)
        LicenseState.NETWORK_ERROR -> stringResource(R.string.license_status_network_error)
        else -> stringResource(R.string.license_status_unknown)
    }
    val statusLabel = stringResource(R.string.license_status_label)
    // The expiry line appears only when a positive timestamp exists and the license or trial is
    // active; expired, revoked and error states show no date.
    val expireLabel = if (licenseExpiresAt > 0 && (licenseState == LicenseState.LICENSE_ACTIVE || licenseState == LicenseState.TRIAL_ACTIVE)) {
        // The configuration's first locale may be absent, in which case the JVM default locale is
        // used.
        val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
        // Any English locale, whatever its region, gets US month names; every other language gets
        // the numeric pattern formatted with Locale.CHINA.
        val isEnglish = locale.language == "en"
        val pattern = if (isEnglish) "MMM dd, yyyy" else "yyyy-MM-dd"
        val formatLocale = if (isEnglish) Locale.US else Locale.CHINA
        val date = SimpleDateFormat(pattern, formatLocale).format(Date(licenseExpiresAt))
        // The remaining days are computed at composition time, so the count only changes when the
        // card recomposes.
        val diff = licenseExpiresAt - System.currentTimeMillis()
        // Integer division truncates toward zero: 2.5 days left (216,000,000 ms) gives 2, and a
        // past expiry gives a negative count, which is raised to 0.
        val daysRemaining = (diff / (24L * 60L * 60L * 1000L)).toInt().coerceAtLeast(0)
        // The resource receives the formatted date and the day count as its two format arguments.
        stringResource(R.string.license_expire_at, date, daysRemaining)
    } else {
        null
    }
    val trialTip = if (licenseState == LicenseState.TRIAL_ACTIVE) {
        stringResource(R.string.license_trial_hint)
    } else {
        null
    }
    val primaryLabel = stringResource(R.string.license_action_verify)
    val secondaryLabel = stringResource(R.string.license_action_refresh_expire)

    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The label and status are joined with no separator, so any colon or space must be part of
        // the label string.
        Text(
            text = statusLabel + statusText,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium
        )
        expireLabel?.let { expireText ->
            Text(
                text = expireText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        trialTip?.let { tipText ->
            Text(
                text = tipText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Both buttons use weight(1f), so they split the row width equally after the 8 dp gap.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Both buttons share the same 10 dp shape and highlight radius, so the focus outline
            // follows their corners.
            Button(
                onClick = onPrimaryClick,
                modifier = Modifier.weight(1f).tvFocusHighlight(cornerRadius = 10.dp),
                shape = RoundedCornerShape(10.dp),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 1.dp)
            ) {
                Text(primaryLabel)
            }
            OutlinedButton(
                onClick = onSecondaryClick,
                modifier = Modifier.weight(1f).tvFocusHighlight(cornerRadius = 10.dp),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text(secondaryLabel)
            }
        }
    }
}
