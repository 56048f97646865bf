package app.ui2

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.ImageRotation
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StartCorner
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.data.StripsViewModel
import com.cytelor.ambient.network.StripMode
import com.cytelor.ambient.network.WledInfo
import devicetype.StripList
import androidx.compose.runtime.collectAsState
import com.cytelor.ambient.network.WledDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import wled.HaLight
import wled.HaInstance
import androidx.compose.foundation.layout.ColumnScope
import wled.HueBridgeInfo
import wled.HueLight
import wled.SsdpDiscovery
import wled.WledHostAligner
import wled.YeelightInfo
import wled.AudioReactiveController
import wled.DeviceScope
import wled.LightUtils
import wled.WledBus
import wled.WledConfigFetcher
import wled.blink

/**
 * The editor's form: every field of the strip being edited, seeded from the stored strip (or the
 * defaults of a new one), and the device's last /json/info + /json/cfg.
 */
class StripForm(strip: LedStrip) {
    val name = mutableStateOf(strip.name)
    val host = mutableStateOf(strip.wledHost)
    val ledCount = mutableStateOf(strip.ledCount.toString())
    val position = mutableStateOf(strip.position)
    val top = mutableStateOf(strip.topCount.toString())
    val bottom = mutableStateOf(strip.bottomCount.toString())
    val left = mutableStateOf(strip.leftCount.toString())
    val right = mutableStateOf(strip.rightCount.toString())
    val direction = mutableStateOf(strip.direction)
    val startCorner = mutableStateOf(strip.startCorner)
    val rotation = mutableStateOf(strip.imageRotation)
    val deviceType = mutableStateOf(strip.deviceType)
    val sendChannel = mutableStateOf(strip.sendChannel)
    val mode = mutableStateOf(strip.mode)
    val busIndex = mutableStateOf(strip.wledBusIndex)
    val ledStart = mutableStateOf(strip.wledLedStart)
    val deviceName = mutableStateOf(strip.wledDeviceName)
    val ledType = mutableStateOf(strip.wledLedType)
    val chipLabel = mutableStateOf(strip.wledChipLabel)
    val channelFamily = mutableStateOf(strip.wledChannelFamily)
    val info = mutableStateOf<WledInfo?>(null)
    val message = mutableStateOf<String?>(null)
    val port = mutableStateOf(strip.wledPort)
    val hueUsername = mutableStateOf<String?>(strip.hueUsername)
    val hueLightId = mutableStateOf(strip.hueLightId)
    val hueModelId = mutableStateOf(strip.hueModelId)
    val yeelightModel = mutableStateOf(strip.yeelightModel)
    val haEntityId = mutableStateOf(strip.haEntityId)
    val haBaseUrl = mutableStateOf(strip.haBaseUrl)
    val haToken = mutableStateOf("")
    val haLights = mutableStateOf<List<HaLight>>(emptyList())
    val haLoading = mutableStateOf(false)
    val haSyncMsg = mutableStateOf("")
    val haScanning = mutableStateOf(false)
    val haInstances = mutableStateOf<List<HaInstance>>(emptyList())
    val haError = mutableStateOf<String?>(null)
    val pairing = mutableStateOf(false)
    val bridges = mutableStateOf<List<HueBridgeInfo>>(emptyList())
    val hueLights = mutableStateOf<List<HueLight>>(emptyList())
    val yeelights = mutableStateOf<List<YeelightInfo>>(emptyList())
    val wledDevices = mutableStateOf<List<WledDevice>>(emptyList())
}

/** A count typed in a field; a blank or bad value reads as [default]. */
private fun readCount(text: String, default: Int): Int = text.trim().toIntOrNull() ?: default

/**
 * [count] LEDs go into the form (StripLambda's count split): the total, and for a TV-back strip its
 * edges as the nearest standard TV size (16:9) splits them.
 */
fun updateTvBackCounts(form: StripForm, count: Int) {
    StripLambda(form.position, form.top, form.right, form.bottom, form.left, form.ledCount, 0).invoke(count)
}

/** The strip uses WLED output [bus]: its start, its LED count (edges follow) and its chip. */
fun applyBusSelection(form: StripForm, bus: WledBus) {
    form.busIndex.value = bus.index
    form.ledStart.value = bus.start
    form.ledCount.value = bus.length.toString()
    form.ledType.value = bus.type
    form.chipLabel.value = LightUtils.ledTypeName(bus.type)
    form.channelFamily.value = bus.colorMode
    if (form.position.value == StripPosition.TV_BACK) updateTvBackCounts(form, bus.length)
}

/**
 * What the device reported goes into the form: its name, and the LED count of the output this
 * strip uses (the output at its LED start, else the first), or the device's whole count when it
 * reports no outputs.
 */
fun applyWledInfo(form: StripForm, info: WledInfo) {
    form.info.value = info
    form.deviceName.value = info.name
    val bus = info.busForStart(form.ledStart.value) ?: info.buses.firstOrNull()
    if (bus != null) {
        applyBusSelection(form, bus)
    } else {
        form.ledCount.value = info.ledCount.toString()
        form.ledType.value = info.ledType
        form.chipLabel.value = info.chipLabel
        form.channelFamily.value = info.channelFamily
        if (form.position.value == StripPosition.TV_BACK) updateTvBackCounts(form, info.ledCount)
    }
}

/** The strip the form describes, keeping [base]'s id and the fields the editor doesn't show. */
fun formToStrip(form: StripForm, base: LedStrip): LedStrip = base.copy(
    name = form.name.value.trim(),
    wledHost = form.host.value.trim(),
    ledCount = readCount(form.ledCount.value, base.ledCount),
    position = form.position.value,
    topCount = readCount(form.top.value, base.topCount),
    bottomCount = readCount(form.bottom.value, base.bottomCount),
    leftCount = readCount(form.left.value, base.leftCount),
    rightCount = readCount(form.right.value, base.rightCount),
    direction = form.direction.value,
    startCorner = form.startCorner.value,
    imageRotation = form.rotation.value,
    deviceType = form.deviceType.value,
    sendChannel = form.sendChannel.value,
    mode = form.mode.value,
    wledBusIndex = form.busIndex.value,
    wledLedStart = form.ledStart.value,
    wledDeviceName = form.deviceName.value,
    wledLedType = form.ledType.value,
    wledChipLabel = form.chipLabel.value,
    wledChannelFamily = form.channelFamily.value,
    wledPort = form.port.value,
    hueUsername = form.hueUsername.value.orEmpty(),
    hueLightId = form.hueLightId.value,
    hueModelId = form.hueModelId.value,
    yeelightModel = form.yeelightModel.value,
    haEntityId = form.haEntityId.value,
    haBaseUrl = form.haBaseUrl.value,
)

/**
 * Stores the form: an existing strip ([stripId] >= 0 and stored) is updated in place, anything
 * else is added as a new strip. Returns the stored strip's id.
 */
fun saveStrip(viewModel: StripsViewModel, stripId: Long, form: StripForm): Long {
    val stored = SYMIApp.instance.preferences.loadStrips().find { it.id == stripId }
    if (stored != null) {
        viewModel.updateStrip(formToStrip(form, stored))
        return stored.id
    }
    val s = formToStrip(form, LedStrip(id = 0L, name = "", wledHost = ""))
    return viewModel.addStripFull(
        s.name, s.wledHost, s.wledPort, s.ledCount, s.position,
        s.topCount, s.bottomCount, s.leftCount, s.rightCount,
        s.direction, s.startCorner, s.mode, s.wledDeviceName, s.deviceType,
        wledLedType = s.wledLedType, wledChipLabel = s.wledChipLabel, wledChannelFamily = s.wledChannelFamily,
        wledLedStart = s.wledLedStart, wledBusIndex = s.wledBusIndex, imageRotation = s.imageRotation,
        sendChannel = s.sendChannel, hueUsername = s.hueUsername, hueLightId = s.hueLightId, hueModelId = s.hueModelId,
        yeelightModel = s.yeelightModel, haEntityId = s.haEntityId, haBaseUrl = s.haBaseUrl,
    )
}

/**
 * The strip editor of the route "strip_edit/{stripId}": [stripId] names a stored strip, -1 (or
 * an unknown id) adds a new one. The WLED device's info and outputs are read into the form, the
 * strip can blink, its power and audio-reactive mode go to the device, and Save stores it and
 * goes back.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StripEditor(stripId: Long, onBack: () -> Unit) {
    val viewModel: StripsViewModel = viewModel()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val stored = remember(stripId) { SYMIApp.instance.preferences.loadStrips().find { it.id == stripId } }
    val form = remember(stripId) { StripForm(stored ?: LedStrip(id = 0L, name = "", wledHost = "")) }
    val blinker = remember { DeviceScope() }
    DisposableEffect(blinker) { onDispose { blinker.blinkJob?.cancel() } }
    val say: (String) -> Unit = { form.message.value = it }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        stripDialogTitle(stored != null)()
        form.message.value?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
        Field(form.name, R.string.strip_field_name)
        Field(form.host, R.string.strip_field_host)
        Field(form.ledCount, R.string.strip_field_led_count)

        // The device type and channel card (StripCardContent2): a device sends directly, the last
        // row switches to sending through Home Assistant and back.
        DeviceTypeSelector(
            form.deviceType.value,
            {
                form.deviceType.value = it
                form.sendChannel.value = HaSendChannel.DIRECT
            },
            form.sendChannel.value == HaSendChannel.VIA_HA,
            {
                form.sendChannel.value =
                    if (form.sendChannel.value == HaSendChannel.VIA_HA) HaSendChannel.DIRECT else HaSendChannel.VIA_HA
            },
            12, 8, 12,
        )

        if (form.sendChannel.value == HaSendChannel.VIA_HA) HaSection(form, scope, stripId)
        else if (form.deviceType.value == DeviceType.HUE) HueSection(form, scope, stored, viewModel)
        else if (form.deviceType.value == DeviceType.YEELIGHT) YeelightSection(form, scope)
        if (form.deviceType.value == DeviceType.WLED) {
            SectionTitle(R.string.strip_wled_output_title)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = {
                    scope.launch { SsdpDiscovery(context).discover().collect { form.wledDevices.value = it } }
                }) { Text(stringResource(R.string.strip_scan_direct)) }
                for (d in form.wledDevices.value) TextButton(onClick = { form.host.value = d.host; form.port.value = d.port }) { Text("${d.name} (${d.host})") }
                OutlinedButton(onClick = {
                    scope.launch {
                        val info = WledConfigFetcher.fetchConfig(form.host.value.trim())
                        if (info == null) {
                            say(context.getString(R.string.fetch_led_failed))
                        } else {
                            applyWledInfo(form, info)
                            say(context.getString(R.string.fetch_led_success_with_chip, readCount(form.ledCount.value, 0), form.chipLabel.value))
                        }
                    }
                }) { Text(stringResource(R.string.strip_wled_fetch_btn)) }
                OutlinedButton(onClick = {
                    val host = form.host.value.trim()
                    blinker.blinkJob?.cancel()
                    say(context.getString(R.string.action_blinking))
                    blinker.blinkJob = blinker.scope.launch {
                        blinker.blink(form.ledStart.value, host, readCount(form.ledCount.value, 0)) { result ->
                            say(
                                when {
                                    !result.success -> context.getString(R.string.blink_failed)
                                    result.ledCount > 0 -> context.getString(R.string.blink_success_with_count, result.ledCount)
                                    else -> context.getString(R.string.blink_success_no_count)
                                }
                            )
                        }
                    }
                }) { Text(stringResource(R.string.strip_wled_blink_btn)) }
            }
            val info = form.info.value
            if (info != null) {
                Text(stringResource(R.string.strip_wled_real_count, info.ledCount))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (bus in info.buses) {
                        FilterChip(
                            selected = form.busIndex.value == bus.index,
                            onClick = {
                                applyBusSelection(form, bus)
                                say(context.getString(R.string.strip_wled_output_selected_now, context.getString(R.string.strip_wled_output_item, bus.index + 1, bus.length)))
                            },
                            label = { Text(stringResource(R.string.strip_wled_output_item, bus.index + 1, bus.length)) },
                        )
                    }
                }
            }
            if (stored != null) {
                SectionTitle(R.string.strip_quick_actions_title)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (on in listOf(true, false)) {
                        OutlinedButton(onClick = {
                            viewModel.setStripPower(stored.id, on) { ok ->
                                say(context.getString(if (ok) (if (on) R.string.strip_power_on else R.string.strip_power_off) else R.string.fetch_led_failed))
                            }
                        }) { Text(stringResource(if (on) R.string.strip_power_on else R.string.strip_power_off)) }
                    }
                    val audio = form.mode.value == StripMode.AUDIO_REACTIVE
                    OutlinedButton(onClick = {
                        val prefs = SYMIApp.instance.preferences
                        scope.launch {
                            // The controller drives the stored audio-reactive strips: the mode is
                            // stored before a start and after a stop.
                            if (!audio) {
                                form.mode.value = StripMode.AUDIO_REACTIVE
                                viewModel.updateStrip(formToStrip(form, stored))
                                AudioReactiveController.start(prefs)
                            } else {
                                AudioReactiveController.stop(prefs)
                                form.mode.value = StripMode.AMBIENT
                                viewModel.updateStrip(formToStrip(form, stored))
                            }
                        }
                    }) { Text(stringResource(if (audio) R.string.action_stop_audio else R.string.action_start_audio)) }
                }
            }
        }

        SectionTitle(R.string.strip_position_title)
        Options(StripPosition.entries, form.position) { positionLabel(it) }
        if (form.position.value == StripPosition.TV_BACK) {
            SectionTitle(R.string.tv_size_quick_pick_title)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (size in StripList.entries) {
                    TextButton(onClick = {
                        form.ledCount.value = size.ledCount.toString()
                        val edges = StripList.segmentsFor(size, size.ledCount)
                        form.top.value = edges.top.toString()
                        form.bottom.value = edges.bottom.toString()
                        form.left.value = edges.left.toString()
                        form.right.value = edges.right.toString()
                        say(context.getString(R.string.tv_size_apply_success, size.name, size.ledCount))
                    }) { Text(size.name) }
                }
            }
            SectionTitle(R.string.strip_tv_back_config_title)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Field(form.top, R.string.strip_edge_top, Modifier.weight(1f))
                Field(form.bottom, R.string.strip_edge_bottom, Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Field(form.left, R.string.strip_edge_left, Modifier.weight(1f))
                Field(form.right, R.string.strip_edge_right, Modifier.weight(1f))
            }
            SectionTitle(R.string.strip_direction_title)
            Options(StripDirection.entries, form.direction) {
                stringResource(if (it == StripDirection.CW) R.string.strip_direction_cw else R.string.strip_direction_ccw)
            }
            SectionTitle(R.string.strip_start_corner_title)
            Options(StartCorner.entries, form.startCorner) {
                stringResource(
                    when (it) {
                        StartCorner.BOTTOM_LEFT -> R.string.strip_corner_bl
                        StartCorner.BOTTOM_RIGHT -> R.string.strip_corner_br
                        StartCorner.TOP_LEFT -> R.string.strip_corner_tl
                        StartCorner.TOP_RIGHT -> R.string.strip_corner_tr
                    }
                )
            }
        }
        // The image rotation's picker (StripOptionsContent): title, hint and one row per rotation.
        with(StripOptionsContent(0, 4, form.rotation.value, { form.rotation.value = it as ImageRotation })) { Content() }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = {
                saveStrip(viewModel, stripId, form)
                Toast.makeText(context, R.string.settings_saved_toast, Toast.LENGTH_SHORT).show()
                onBack()
            }) { Text(stringResource(R.string.action_save)) }
            TextButton(onClick = onBack) { Text(stringResource(android.R.string.cancel)) }
        }
    }
}

/**
 * Hue: the bridges found on the LAN (SSDP, then an HTTP scan) fill the host; pairing asks the
 * bridge for a username and lists its colour lights no other strip uses; one is picked.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun HueSection(form: StripForm, scope: CoroutineScope, stored: LedStrip?, viewModel: StripsViewModel) {
    val context = LocalContext.current
    val allStrips = viewModel.strips.collectAsState()
    SectionTitle(R.string.strip_gateway_config_title)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = {
            form.message.value = context.getString(R.string.strip_scanning)
            scope.launch {
                form.bridges.value = SsdpDiscovery(context).discoverBridges()
                if (form.bridges.value.isNotEmpty()) form.message.value = context.getString(R.string.strip_gateway_found)
            }
        }) { Text(stringResource(R.string.strip_scan_gateway)) }
        for (b in form.bridges.value) TextButton(onClick = { form.host.value = b.ip }) { Text("${b.name} (${b.ip})") }
        // StripActionLambda: a blank address only says so; else pairing starts (PairGatewayTask).
        Button(onClick = StripActionLambda(
            context, scope, form.host, form.message, form.pairing, stored, form.hueUsername, allStrips, form.hueLights,
        ), enabled = !form.pairing.value) { Text(stringResource(if (form.pairing.value) R.string.strip_pairing else R.string.strip_pair_action)) }
    }
    if (form.hueLights.value.isNotEmpty()) SectionTitle(R.string.strip_select_light)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (l in form.hueLights.value) FilterChip(selected = form.hueLightId.value == l.lightId, onClick = {
            form.hueLightId.value = l.lightId
            form.hueModelId.value = l.modelId
            if (form.name.value.isBlank()) form.name.value = l.name
        }, label = { Text(l.name) })
    }
}

/**
 * Home Assistant (the host field holds its address): Connect checks the token, then lists the
 * lights; Import sends the strip through Home Assistant to the picked light.
 */
@OptIn(ExperimentalLayoutApi::class)
/**
 * Home Assistant (StripHaCard): instances found over NSD or a typed URL, the token, connect and
 * the light list; a light's import makes it this strip's entity. Lights that other strips already
 * send to through Home Assistant can't be imported again.
 */
@Composable
private fun ColumnScope.HaSection(form: StripForm, scope: CoroutineScope, stripId: Long) {
    val context = LocalContext.current
    val others = remember(stripId) {
        SYMIApp.instance.preferences.loadStrips()
            .filter { it.id != stripId && it.sendChannel == HaSendChannel.VIA_HA }
            .map { it.name }.toSet()
    }
    StripHaCard(
        cardPadding = 0, cardSpacing = 8, channel = form.sendChannel.value, context = context, scope = scope,
        haScanning = form.haScanning, haInstances = form.haInstances, haBridgeHost = form.host,
        haLights = form.haLights, haSyncMsg = form.haSyncMsg, haBridgeToken = form.haToken,
        haBridgeError = form.haError, haSyncing = form.haLoading, haReferenceNames = others,
        haSelectedEntity = form.haEntityId,
        onLightSync = { l, _, base ->
            form.haEntityId.value = l.entityId
            form.haBaseUrl.value = base
            form.position.value = StripPosition.FULL_AVERAGE
            if (form.name.value.isBlank()) form.name.value = l.name
        },
    )
}

/** Yeelight: the bulbs answering the SSDP search; a picked one gives the host and its own port. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun YeelightSection(form: StripForm, scope: CoroutineScope) {
    val context = LocalContext.current
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = {
            form.message.value = context.getString(R.string.strip_scanning)
            scope.launch { form.yeelights.value = withContext(Dispatchers.IO) { SsdpDiscovery(context).discoverYeelights() } }
        }) { Text(stringResource(R.string.strip_scan_direct)) }
        for (y in form.yeelights.value) TextButton(onClick = {
            form.host.value = y.ip
            form.port.value = y.port
            form.yeelightModel.value = y.model
            if (form.name.value.isBlank()) form.name.value = y.name
        }) { Text("${y.name} (${y.ip})") }
    }
}

/**
 * The device type card (StripCardContent2's device rows and the via-Home-Assistant row) in a card
 * of [cornerRadius] dp corners; [padding] and [spacing] are in dp.
 */
@Composable
fun DeviceTypeSelector(
    deviceType: DeviceType,
    onTypeChanged: (DeviceType) -> Unit,
    viaHa: Boolean,
    onToggleHa: () -> Unit,
    padding: Int,
    spacing: Int,
    cornerRadius: Int,
) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(cornerRadius.dp)) {
        StripCardContent2(padding, spacing, viaHa, onToggleHa, deviceType, onTypeChanged).invoke(this)
    }
}

@Composable
private fun SectionTitle(title: Int) {
    Text(stringResource(title), fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 8.dp))
}

@Composable
private fun Field(state: MutableState<String>, label: Int, modifier: Modifier = Modifier.fillMaxWidth()) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(stringResource(label)) },
        singleLine = true,
        modifier = modifier,
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> Options(options: List<T>, state: MutableState<T>, label: @Composable (T) -> String) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (option in options) {
            FilterChip(selected = state.value == option, onClick = { state.value = option }, label = { Text(label(option)) })
        }
    }
}

@Composable
private fun positionLabel(position: StripPosition): String = stringResource(
    when (position) {
        StripPosition.TV_BACK -> R.string.strip_tv_back_config_title
        StripPosition.TOP -> R.string.strip_edge_top
        StripPosition.BOTTOM -> R.string.strip_edge_bottom
        StripPosition.LEFT -> R.string.strip_edge_left
        StripPosition.RIGHT -> R.string.strip_edge_right
        StripPosition.FULL_AVERAGE -> R.string.strip_position_full_average
    }
)
