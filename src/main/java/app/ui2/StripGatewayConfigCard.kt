/*
 * A stateless Compose card for connecting to a light gateway. It has address and port fields, a
 * scan button, a radio list of discovered gateways, a pairing button, an error line, the paired
 * key with a remove button, a radio list of lights and the current light. Every value comes in
 * through the constructor, and every user action is only reported through a callback. The caller
 * owns the state and must build a new instance with updated values for the card to show a change.
 * The pair button is enabled only while no pairing runs and the address is not blank.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import components.SettingsTextField
import wled.HueBridgeInfo
import wled.HueLight

/**
 * Fields are read-only snapshots, and nothing here changes them. A click on a gateway or light row
 * only calls its callback, so the radio mark moves only once the caller passes a new
 * gatewayAddress or selectedLightId. invoke is a member extension on ColumnScope, so a call needs
 * both this instance and a ColumnScope receiver in scope.
 */
class StripGatewayConfigCard(
    private val cardWidth: Int,
    private val itemSpacing: Int,
    private val gatewayAddress: String,
    private val onGatewayAddressChange: (String) -> Unit,
    private val gatewayPort: String,
    private val onGatewayPortChange: (String) -> Unit,
    private val isConnected: Boolean,
    private val onScanClick: () -> Unit,
    private val gateways: List<HueBridgeInfo>,
    private val isPairingInProgress: Boolean,
    private val onPairClick: () -> Unit,
    private val errorMessage: String?,
    private val apiKey: String,
    private val onRemoveApiKeyClick: () -> Unit,
    private val lights: List<HueLight>,
    private val selectedLightId: String,
    private val selectedLightName: String,
    private val onGatewaySelected: (HueBridgeInfo) -> Unit,
    private val onLightSelected: (HueLight) -> Unit
) {

    // Content of the card, drawn inside the card's column scope
    @Composable
    fun ColumnScope.invoke() {
        // Children are stacked with itemSpacing dp between them, so 12 gives 12.dp gaps. The
        // padding on every side takes its dp value from cardWidth.
        Column(
            modifier = Modifier.padding(cardWidth.dp),
            verticalArrangement = Arrangement.spacedBy(itemSpacing.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Title
            Text(
                text = stringResource(R.string.strip_gateway_config_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )

            // Hint
            Text(
                text = stringResource(R.string.strip_gateway_config_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Gateway Address Input
            SettingsTextField(
                value = gatewayAddress,
                onValueChange = onGatewayAddressChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.strip_gateway_address)) },
                isError = false
            )

            // The port stays a String. The number keyboard only shapes the input method, so any
            // text typed still reaches onGatewayPortChange unvalidated.
            SettingsTextField(
                value = gatewayPort,
                onValueChange = onGatewayPortChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.strip_gateway_port)) },
                isError = false,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                ),
                isPassword = false
            )

            // Once isConnected is true, the button is disabled and its label switches to the
            // connected text, so onScanClick cannot fire while connected.
            Button(
                onClick = onScanClick,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isConnected,
                content = { Text(stringResource(if (isConnected) R.string.strip_gateway_connected else R.string.strip_gateway_scan)) }
            )

        // With an empty gateway list, neither the heading nor any rows are drawn.
        if (gateways.isNotEmpty()) {
            // Section Title
            Text(
                text = stringResource(R.string.strip_gateway_found),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            
            // List of discovered gateways
            gateways.forEach { gateway ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Selection is plain string equality between gatewayAddress and the gateway's
                    // ip. A manually typed address that matches an ip marks that row, and two
                    // gateways sharing one ip would both show as selected.
                    RadioButton(
                        selected = (gatewayAddress == gateway.ip),
                        onClick = { 
                            onGatewaySelected(gateway) 
                        }
                    )
                    // Each row label is the gateway name followed by its ip in parentheses.
                    Text(
                        text = "${gateway.name} (${gateway.ip})",
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
            }
        }

            // Request API Key Button (Pair)
            Button(
            onClick = onPairClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isPairingInProgress && !gatewayAddress.isBlank(),
            content = { Text(if (isPairingInProgress) stringResource(R.string.strip_pairing_instruction) else stringResource(R.string.strip_pairing_title)) },
        )

            // Error Message
            if (errorMessage != null) {
                // Drawn only when errorMessage is non-null, with the same muted style as the
                // hints.
                Text(
                    text = errorMessage,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // API Key Status
            if (!apiKey.isBlank()) {
                // take(8) shows at most the first 8 characters, so "abcdef1234567" appears as
                // "abcdef12" and a shorter key appears whole. A whitespace-only key counts as
                // blank and hides this section.
                Text(
                    text = stringResource(R.string.strip_api_key_paired, apiKey.take(8)),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                
                // The button is always enabled while shown and only calls onRemoveApiKeyClick. It
                // disappears only after the caller passes a blank apiKey.
                Button(
                    onClick = onRemoveApiKeyClick,
                    modifier = Modifier.fillMaxWidth(),
                    content = { Text(text = stringResource(R.string.strip_remove_api_key)) },
                )
            }
            
            // Light Selector
            if (lights.isNotEmpty()) {
                // The heading and rows appear only when at least one light is present.
                Text(
                    text = stringResource(R.string.strip_select_light),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                
                // One row per light, in list order.
                lights.forEach { light ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Marked when selectedLightId equals light.id. A click reports the light,
                        // and the caller must update selectedLightId for the mark to move.
                        RadioButton(
                            selected = (selectedLightId == light.id),
                            onClick = { onLightSelected(light) }
                        )
                        // Stacks the name line and the model line beside the radio button,
                        // indented 8.dp.
                        Column(modifier = Modifier.padding(start = 8.dp)) {
                            // Shows the name followed by the id, so duplicate names can still be
                            // told apart.
                            Text(
                                 text = "${light.name} (ID: ${light.id})",
                                 style = MaterialTheme.typography.bodyMedium
                            )
                            // modelId and type are passed as the first and second format arguments
                            // of the resource.
                            Text(
                                 text = stringResource(R.string.strip_light_model, light.modelId, light.type),
                                 style = MaterialTheme.typography.bodySmall,
                                 color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
            }

            // Currently Selected Light
            if (!selectedLightId.isBlank()) {
                 // Shown whenever selectedLightId is non-blank, even if that id is absent from
                 // lights or the list is empty. It uses the caller's selectedLightName as given,
                 // not one looked up from lights.
                 Text(
                    text = stringResource(R.string.strip_light_selected, selectedLightId, selectedLightName),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
