/*
 * Renders the Home Assistant card for a strip as a titled column whose controls appear only when
 * the send channel is VIA_HA. The caller owns every MutableState passed in; the card reads them to
 * draw and writes them from clicks, so discovery, connection and per-light sync results flow back
 * through the same holders. The expected order is to scan or type a URL, enter a token, connect to
 * fill haLights, then pick and sync a light. Any change of the chosen URL clears haLights and
 * haSyncMsg, so a light list is only ever shown for the host it was fetched from.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.data.HaSendChannel
import app.session.syncHaLight
import kotlinx.coroutines.CoroutineScope
import wled.HaInstance
import wled.HaLight
import app.license.ui.HaConnectButtonLabel
import app.license.ui.HaScanButtonLabel
import app.license.ui.HaTokenLabel

/**
 * cardPadding and cardSpacing are plain Int values turned into dp. onLightSync is not called here
 * directly; it is forwarded to syncHaLight together with the light, the context and the host and
 * message holders.
 */
@Composable
fun ColumnScope.StripHaCard(
    cardPadding: Int,
    cardSpacing: Int,
    channel: HaSendChannel,
    context: Context,
    scope: CoroutineScope,
    haScanning: MutableState<Boolean>,
    haInstances: MutableState<List<HaInstance>>,
    haBridgeHost: MutableState<String>,
    haLights: MutableState<List<HaLight>>,
    haSyncMsg: MutableState<String>,
    haBridgeToken: MutableState<String>,
    haBridgeError: MutableState<String?>,
    haSyncing: MutableState<Boolean>,
    haReferenceNames: Set<String>,
    haSelectedEntity: MutableState<String>,
    onLightSync: (HaLight, Context, String) -> Unit,
) {
    Column(
        modifier = Modifier.padding(cardPadding.dp),
        verticalArrangement = Arrangement.spacedBy(cardSpacing.dp),
    ) {
        Text(
            stringResource(R.string.strip_ha_channel_title),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        // For any other channel only the title above is drawn, and the blink-disabled note is the
        // first thing shown in the VIA_HA block.
        if (channel == HaSendChannel.VIA_HA) {
            Text(
                stringResource(R.string.strip_ha_blink_disabled),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                stringResource(R.string.strip_ha_title),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // While haScanning is true the button is disabled, so a second discovery can't be
                // started from here until the running one clears the flag.
                OutlinedButton(
                    onClick = { discoverHaInstances(scope, haScanning, haInstances, context) },
                    enabled = !haScanning.value,
                ) { HaScanButtonLabel(haScanning) }
            }
            if (haInstances.value.isNotEmpty()) {
                for (instance in haInstances.value) {
                    // The row and its RadioButton share the same click action, so tapping either
                    // one selects the instance by copying its url into haBridgeHost. An instance
                    // counts as selected only when the host text equals its url exactly, so a
                    // hand-edited host deselects every row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = haBridgeHost.value == instance.url,
                                onClick = {
                                    haBridgeHost.value = instance.url
                                    haLights.value = emptyList()
                                    haSyncMsg.value = ""
                                },
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(
                            selected = haBridgeHost.value == instance.url,
                            onClick = {
                                haBridgeHost.value = instance.url
                                haLights.value = emptyList()
                                haSyncMsg.value = ""
                            },
                        )
                        Column(Modifier.padding(start = 8.dp)) {
                            Text(instance.name, style = MaterialTheme.typography.bodyMedium)
                            // The second line shows the url followed by a middle-dot separator and
                            // the version, as "U  ·  V"; a blank version leaves the url alone with
                            // no separator.
                            Text(
                                instance.url + if (!instance.version.isBlank()) "  \u00b7  " + instance.version else "",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
                // The hint about several instances appears only when discovery returned two or
                // more; a single result shows no hint.
                if (haInstances.value.size > 1) {
                    Text(
                        stringResource(R.string.strip_ha_multi_instance_hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // Typing a URL by hand triggers the same reset as picking an instance, dropping the
            // lights and the message that belonged to the previous host.
            OutlinedTextField(
                value = haBridgeHost.value,
                onValueChange = {
                    haBridgeHost.value = it
                    haLights.value = emptyList()
                    haSyncMsg.value = ""
                },
                modifier = Modifier.fillMaxWidth(),
                label = { HaUrlLabel() },
                singleLine = true,
            )
            // The token is masked on screen, and editing it leaves the fetched lights and the
            // message in place, unlike a change of host.
            OutlinedTextField(
                value = haBridgeToken.value,
                onValueChange = { haBridgeToken.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { HaTokenLabel(haBridgeError) },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            Text(
                stringResource(R.string.strip_ha_token_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // Connect needs a non-blank host and no running sync. Every holder that
            // connectHaBridge may read or fill is passed to it, including haLights, which feeds
            // the list below.
            Button(
                onClick = {
                    connectHaBridge(
                        context, scope, haBridgeToken, haBridgeHost, haBridgeError, haSyncing, haSyncMsg, haLights,
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !haSyncing.value && !haBridgeHost.value.isBlank(),
            ) { HaConnectButtonLabel(haSyncing) }
            // An empty haSyncMsg hides the line, which is why every host change resets it to "".
            if (haSyncMsg.value.isNotEmpty()) {
                Text(
                    haSyncMsg.value,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Draws one row per light fetched for the current host, and haSelectedEntity stores
            // the entityId of the chosen light. A light is a reference when any non-blank name
            // equals its name, either name contains the other, or its entityId contains the name,
            // all ignoring case. For example, the reference "Desk" matches "Desk Lamp" and
            // "light.desk_strip". A light with an empty name matches every non-blank reference,
            // because any string contains "".
            for (light in haLights.value) {
                // Lights matching a reference name can't be picked or synced
                val isReference = haReferenceNames.any { name ->
                    name.isNotBlank() && (
                        light.name.equals(name, ignoreCase = true) ||
                            light.name.contains(name, ignoreCase = true) ||
                            name.contains(light.name, ignoreCase = true) ||
                            light.entityId.contains(name, ignoreCase = true)
                        )
                }
                // A reference light stays visible, but both the row and its RadioButton are
                // disabled, so haSelectedEntity can't be set to it from this list.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = haSelectedEntity.value == light.entityId,
                            enabled = !isReference,
                            onClick = { haSelectedEntity.value = light.entityId },
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(
                        selected = haSelectedEntity.value == light.entityId,
                        onClick = { haSelectedEntity.value = light.entityId },
                        enabled = !isReference,
                    )
                    Column(
                        Modifier
                            .padding(start = 8.dp)
                            .weight(1f),
                    ) {
                        Text(light.name, style = MaterialTheme.typography.bodyMedium)
                        // The color modes are joined with slashes, so ["hs", "color_temp"] shows
                        // "hs/color_temp"; an empty list joins to "", which is shown as "?".
                        var modes = light.colorModes.joinToString("/")
                        if (modes.isBlank()) {
                            modes = "?"
                        }
                        // The note appears only for lights without color support. It says CCT-only
                        // when color temperature is supported, and no-color otherwise; color
                        // lights get no note.
                        val capabilityNote = if (!light.supportsColor) {
                            "  " + stringResource(
                                if (light.supportsColorTemp) R.string.strip_ha_cct_only else R.string.strip_ha_no_color,
                            )
                        } else {
                            ""
                        }
                        // The modes line uses the error color whenever supportsColor is false,
                        // including for CCT-only lights that can still be synced.
                        Text(
                            modes + capabilityNote,
                            color = if (light.supportsColor) {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            } else {
                                MaterialTheme.colorScheme.error
                            },
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Sync is enabled for lights with color or color-temperature support, as long
                    // as they are not references. For example, a CCT-only light that is not a
                    // reference can be synced, while a light with neither capability cannot.
                    OutlinedButton(
                        onClick = { syncHaLight(onLightSync, light, context, haBridgeHost, haSyncMsg) },
                        enabled = (light.supportsColor || light.supportsColorTemp) && !isReference,
                    ) { HaSyncButtonLabel() }
                }
            }
        }
    }
}
