/*
 * Supplies Column content for a strip card in one of two layouts, chosen by which secondary
 * constructor built the object. The actions layout shows a title, a hint and two buttons. The
 * device-type layout shows one radio row per DeviceType and then a final radio row for going
 * through HA. The primary constructor is private, so kind is always set together with the fields
 * its layout reads. invoke switches on kind, and each layout takes its text from string resources
 * and its colours and type styles from MaterialTheme.
 */
package app.ui2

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
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.data.DeviceType

/**
 * The class implements a composable function type over ColumnScope, so an instance can be passed
 * wherever Column content is expected. All fields are fixed at construction and are read during
 * composition. The actions constructor sets deviceType to null and leaves onDeviceSelect at its
 * null default. The device-type constructor passes an empty subject and a no-op onSelect.
 */
class StripCardContent2 private constructor(
    private val deviceType: DeviceType?,
    private val enabled: Boolean,
    private val outerPadding: Int,
    private val spacing: Int,
    private val subject: String,
    private val onSelect: () -> Unit,
    private val onToggle: () -> Unit,
    private val onDeviceSelect: ((DeviceType) -> Unit)? = null,
    private val kind: Kind
) : @Composable (ColumnScope) -> Unit {

    /**
     * Records which secondary constructor was used. It is the only value invoke branches on.
     */
    private enum class Kind { ACTIONS, DEVICE_TYPE }

    /** Конструктор для Actions (HA service/действия) */
    constructor(
        outerPadding: Int,
        spacing: Int,
        enabled: Boolean,
        subject: String,
        onToggle: () -> Unit,
        onSelect: () -> Unit
    ) : this(
        deviceType = null,
        enabled = enabled,
        outerPadding = outerPadding,
        spacing = spacing,
        subject = subject,
        onSelect = onSelect,
        onToggle = onToggle,
        kind = Kind.ACTIONS
    )

    /** Конструктор для DeviceType (выбор устройства + “через HA”) */
    constructor(
        outerPadding: Int,
        spacing: Int,
        enabled: Boolean,
        onToggle: () -> Unit,
        deviceType: DeviceType,
        onDeviceSelect: (DeviceType) -> Unit
    ) : this(
        deviceType = deviceType,
        enabled = enabled,
        outerPadding = outerPadding,
        spacing = spacing,
        subject = "",
        onSelect = {},
        onToggle = onToggle,
        onDeviceSelect = onDeviceSelect,
        kind = Kind.DEVICE_TYPE
    )

    @Composable
    override fun invoke(p1: ColumnScope) {
        when (kind) {
            Kind.ACTIONS -> ActionsContent()
            Kind.DEVICE_TYPE -> DeviceTypeContent()
        }
    }

    /**
     * Padding and the gap between children come from outerPadding and spacing in dp. For example,
     * 16 and 8 give 16.dp around the column and 8.dp between the title, the hint and the button
     * row.
     */
    @Composable
    private fun ActionsContent() {
        val title = stringResource(R.string.strip_ha_actions_title)
        Column(
            modifier = Modifier.padding(outerPadding.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium,
            )
            val hint = androidx.compose.ui.res.stringResource(R.string.strip_ha_actions_hint)
            Text(
                text = hint,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            // Each button has weight 1f, so the two split the row width equally after the 8.dp
            // gap.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The toggle button is enabled only when enabled is true and subject has a
                // non-whitespace character. A subject of "  " disables it, while the select button
                // stays enabled.
                Button(
                    onClick = onToggle,
                    modifier = Modifier.weight(1f),
                    enabled = enabled && !subject.isBlank(),
                    content = StripCardSingletons.toggleButtonContent,
                )
                OutlinedButton(
                    onClick = onSelect,
                    modifier = Modifier.weight(1f),
                    enabled = true,
                    content = StripCardSingletons.selectButtonContent,
                )
            }
        }
    }

    /**
     * Uses the same padding and spacing as ActionsContent. It lists device rows in DeviceType
     * declaration order, followed by the HA row.
     */
    @Composable
    private fun DeviceTypeContent() {
        val title = stringResource(R.string.strip_device_type_title)
        Column(
            modifier = Modifier.padding(outerPadding.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium,
            )
            val hint = stringResource(R.string.strip_device_type_hint)
            Text(
                text = hint,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            for (type in DeviceType.entries) {
                // A device row shows as selected only when it matches deviceType and enabled is
                // false. With deviceType HUE and enabled false, only the HUE row is marked. With
                // enabled true, no device row is marked.
                val selectable = deviceType == type && !enabled

                // Both the row and its radio button report the same type. The safe call makes a
                // click do nothing if no onDeviceSelect was given.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = selectable,
                            onClick = { onDeviceSelect?.invoke(type) },
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(
                        selected = selectable,
                        onClick = { onDeviceSelect?.invoke(type) },
                    )

                    Column(modifier = Modifier.padding(start = 8.dp)) {
                        // Each when expression must cover every DeviceType entry. A new entry
                        // needs a branch here and in the protocol lookup below, or this will not
                        // compile.
                        val label = stringResource(
                            when (type) {
                                DeviceType.WLED -> R.string.device_type_wled
                                DeviceType.HUE -> R.string.device_type_hue
                                DeviceType.YEELIGHT -> R.string.device_type_yeelight
                                DeviceType.SIMULATED -> R.string.device_type_simulated
                            },
                        )

                        // The label of the selected row turns primary, matching its radio button.
                        Text(
                            text = label,
                            color = if (selectable) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyLarge,
                        )

                        val protocol = stringResource(
                            when (type) {
                                DeviceType.WLED -> R.string.device_type_wled_protocol
                                DeviceType.HUE -> R.string.device_type_hue_protocol
                                DeviceType.YEELIGHT -> R.string.device_type_yeelight_protocol
                                DeviceType.SIMULATED -> R.string.device_type_simulated_protocol
                            },
                        )

                        Text(
                            text = protocol,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }

            // This row is selected exactly when enabled is true, which is the complement of the
            // device rows, so at most one radio in the list shows as selected. Clicking the row or
            // its radio button calls onToggle even when the row is already selected.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = enabled,
                        onClick = onToggle,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(
                    selected = enabled,
                    onClick = onToggle,
                )
                Column(modifier = Modifier.padding(start = 8.dp)) {
                    val via = stringResource(R.string.strip_ha_channel_via_ha)
                    Text(
                        text = via,
                        color = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    val viaHint = stringResource(R.string.strip_ha_channel_via_ha_hint)
                    Text(
                        text = viaHint,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
