/*
 * Builds the system-settings section of a settings card inside a column: a title, a license panel,
 * two toggles, a power-follow chip row, a device-type chip row and, on Android 7 and later, a
 * language switch. The toggles and power-follow chips show values read from appConfig and send
 * changes through the matching viewModel setter, so their display depends on the caller passing
 * the updated config back in. Device type and language instead keep their own remembered state,
 * seeded once and updated in their click handlers. License actions are not handled here; the two
 * callbacks are passed straight to LicenseSettingsCard.
 */
package app.ui2

import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.data.PowerFollowMode
import com.cytelor.ambient.data.SettingsViewModel
import com.cytelor.ambient.license.LicenseState
import app.license.ui.tvFocusHighlight
import devicetype.DeviceTypeUtils

/**
 * "系统设置" card — license status / auto start / auto resume / power follow / device type / language.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.SystemSettingsCardContent(
    cardPadding: Int,
    gap: Int,
    licenseState: LicenseState,
    licenseTime: Long,
    context: Context,
    onLicenseAction: () -> Unit,
    onLicenseSecondaryAction: () -> Unit,
    appConfig: AppConfig,
    viewModel: SettingsViewModel
) {
    // cardPadding and gap are plain Int values turned into dp here, and spacedBy puts the gap
    // between every section below.
    Column(
        modifier = Modifier.padding(cardPadding.dp),
        verticalArrangement = Arrangement.spacedBy(gap.dp)
    ) {
    Text(
        stringResource(R.string.settings_system_card),
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium
    )

    // License status, tinted by the current license state
    val cardColor = when (licenseState) {
        // Only LICENSE_ACTIVE and TRIAL_ACTIVE get their own container colour; every other state
        // falls back to surfaceVariant.
        LicenseState.LICENSE_ACTIVE -> MaterialTheme.colorScheme.primaryContainer
        LicenseState.TRIAL_ACTIVE -> MaterialTheme.colorScheme.tertiaryContainer
        else -> MaterialTheme.colorScheme.surfaceVariant
    }
    // With zero elevation, the container colour chosen above is the only thing that sets this
    // panel apart.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // State, time, context and both callbacks are forwarded unchanged, so the panel's content
        // and button behaviour come entirely from LicenseSettingsCard.
        LicenseSettingsCard(licenseState, licenseTime, context, onLicenseAction, onLicenseSecondaryAction)
    }

    // Auto-start on boot
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the label column take all the width the switch leaves, which keeps the
        // switch at the right edge even when the description wraps.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                stringResource(R.string.settings_auto_start),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                stringResource(R.string.settings_auto_start_desc),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // The switch is controlled: checked is read from appConfig.autoStart, so it only shows the
        // new position once a recomposition passes in a config holding the value written by
        // setAutoStart.
        Switch(
            checked = appConfig.autoStart,
            onCheckedChange = { viewModel.setAutoStart(it) },
            modifier = Modifier.tvFocusHighlight(cornerRadius = 20.dp),
        )
    }

    // Auto-resume capture
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                stringResource(R.string.settings_auto_resume),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                stringResource(R.string.settings_auto_resume_desc),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // This follows the same controlled pattern as the auto-start switch, using
        // autoResumeCapture and setAutoResumeCapture.
        Switch(
            checked = appConfig.autoResumeCapture,
            onCheckedChange = { viewModel.setAutoResumeCapture(it) },
            modifier = Modifier.tvFocusHighlight(cornerRadius = 20.dp),
        )
    }

    // Power Follow — one chip per mode
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            stringResource(R.string.settings_power_follow),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            stringResource(R.string.settings_power_follow_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // The list order sets the chip order from left to right, and each mode is paired with its
        // label resource.
        val powerFollowOptions = listOf(
            PowerFollowMode.BOTH to R.string.settings_power_follow_both,
            PowerFollowMode.POWER_ON_ONLY to R.string.settings_power_follow_on,
            PowerFollowMode.POWER_OFF_ONLY to R.string.settings_power_follow_off,
            PowerFollowMode.NONE to R.string.settings_power_follow_none
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Selection is worked out on each composition by comparing with appConfig.powerFollow.
            // At most one chip is highlighted, and none is if the stored mode is not one of these
            // four.
            powerFollowOptions.forEach { (mode, labelRes) ->
                val isSelected = appConfig.powerFollow == mode
                FilterChip(
                    selected = isSelected,
                    onClick = { viewModel.setPowerFollow(mode) },
                    label = { Text(stringResource(labelRes)) },
                    modifier = Modifier.tvFocusHighlight(cornerRadius = 20.dp)
                )
            }
        }
    }

    // Device type config
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            stringResource(R.string.settings_device_type),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            stringResource(R.string.settings_device_type_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // remember has no key, so getSelectedType is read only on first composition. After that,
        // only the chip clicks below change this value, which lets the highlight move at once
        // without waiting for the view model.
        var selectedType by remember { mutableStateOf(DeviceTypeUtils.getSelectedType(context)) }
        // The keys are raw strings compared with selectedType by equality, so a stored value that
        // matches none of them leaves every chip unselected.
        val deviceTypeOptions = listOf(
            "auto" to R.string.settings_device_type_auto,
            "tv" to R.string.settings_device_type_tv,
            "xiaoyi" to R.string.settings_device_type_xiaoyi,
            "phone" to R.string.settings_device_type_phone
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // A click updates the local state first, for the immediate highlight, and then passes
            // the same string to viewModel.setDeviceType.
            deviceTypeOptions.forEach { (type, labelRes) ->
                FilterChip(
                    selected = selectedType == type,
                    onClick = {
                        selectedType = type
                        viewModel.setDeviceType(type)
                    },
                    label = { Text(stringResource(labelRes)) }
                )
            }
        }
        // detect(context) is called on every composition and does not depend on the chip
        // selection, so it shows the detected type next to the type the user chose.
        Text(
            stringResource(R.string.settings_device_detected, DeviceTypeUtils.detect(context)),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
    }

    // Language toggle (Android 7+)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.settings_language),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    stringResource(R.string.settings_language_desc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The preferences object is looked up once and kept across recompositions.
            val prefs = remember { SYMIApp.instance.preferences }
            // The switch shows on only when the stored preference is exactly "en"; any other
            // value, including an unset one, shows off.
            var currentLang by remember { mutableStateOf(prefs.languagePreference) }
            // The new checked value and an update callback are both passed to setLanguage.
            // currentLang, and so the switch, changes only when setLanguage calls that callback
            // with the resulting language.
            Switch(
                checked = currentLang == "en",
                onCheckedChange = { setEn ->
                    prefs.setLanguage(setEn, context, { currentLang = it })
                }
            )
        }
    }
    }
}
