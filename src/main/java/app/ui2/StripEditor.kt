package app.ui2

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ambient.ui.launch.DeviceRepository
import ambient.ui.launch.SelectedStripState
import app.license.ui.CardContent
import app.state.MapUtils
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
import com.cytelor.ambient.data.WledHost
import com.cytelor.ambient.network.StripMode
import com.cytelor.ambient.network.WledInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import parsing.IntParser
import wled.DeviceDraftFormCallbacks
import wled.DeviceScope
import wled.DeviceUiDeps
import wled.HueBridgeInfo
import wled.HueLight
import wled.LightUtils
import wled.SsdpDiscovery
import wled.WledBus
import wled.WledModeSwitcher
import wled.YeelightInfo

// ---------------------------------------------------------------------------------------------
// The editor's form helpers. The first commit's handlers (StripSettingsHandler), actions
// (StripScreenAction, EntityConfirmAction, StartBlinkAction) and coroutines (FetchLedInfoCoroutine,
// WledSyncJob) hand them the form's states one by one, in these orders.
// ---------------------------------------------------------------------------------------------

/** The WLED output (bus index) the form edits; negative when none is picked. */
fun readBusIndex(selectedIndex: MutableState<Int>): Int = selectedIndex.value

/** The first LED of the output the form edits. */
fun readLedStart(wledLedStart: MutableState<Int>): Int = wledLedStart.value

/** Binds the form to the stored strip [id]; 0 makes it a draft that a save adds. */
fun setSelectedStripId(stripStore: SelectedStripState, id: Long) {
    stripStore.longValue = id
}

/**
 * The stored WLED strip of [wledHost] that drives output [busIndex], if any. A bus index names the
 * output alone, so [wledLedStart] (the form's current start) takes no part.
 */
@Suppress("UNUSED_PARAMETER")
fun findWledStripForHostBus(
    wledLedStart: MutableState<Int>, stripRepository: DeviceRepository, wledHost: MutableState<String>, busIndex: Int,
): LedStrip? {
    val host = wledHost.value.trim()
    return stripRepository.value.firstOrNull { it.deviceType == DeviceType.WLED && it.wledHost.trim() == host && it.wledBusIndex == busIndex }
}

/** A stored strip that drives the same physical output as the form would at [ledStart]/[busIndex] (LedStrip.findPhysicalPeer). */
fun findPhysicalStripPeer(
    wledPort: MutableState<String>, stripRepository: DeviceRepository, deviceType: MutableState<DeviceType>,
    wledHost: MutableState<String>, ledStart: Int, busIndex: Int,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>,
): LedStrip? = LedStrip.findPhysicalPeer(
    stripRepository.value, deviceType.value, wledHost.value.trim(), IntParser.parseIntOrNull(wledPort.value) ?: 21324,
    ledStart, busIndex, hueUsername.value, hueLightId.value,
)

/**
 * [ledCount] LEDs become the form's count; on a TV-back [position] they are split over the four
 * edges as the nearest standard TV size does (StripLambda's count split).
 */
fun updateTvBackCounts(
    ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    position: StripPosition, ledCount: Int,
) {
    ledCountState.value = ledCount
    StripLambda(mutableStateOf(position), topCount, rightCount, bottomCount, leftCount, ledCountText, 0).invoke(ledCount)
}

/**
 * The form takes WLED output [bus]: its index, start, length and chip, and the stored strip that
 * drives it, if there is one. With [mapSegmentCountsOnly] (a new draft) the edges are split from
 * the bus length as well; otherwise the edges the form holds stay.
 */
fun applyBusSelection(
    stripStore: SelectedStripState, stripRepository: DeviceRepository, wledHost: MutableState<String>,
    wledBuses: MutableState<List<WledBus>>, selectedIndex: MutableState<Int>, wledLedStart: MutableState<Int>,
    ledCountState: MutableState<Int?>, ledCountText: MutableState<String>, ledTypeState: MutableState<Int?>,
    chipLabelState: MutableState<String>, channelFamilyState: MutableState<String>, stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    bus: WledBus, mapSegmentCountsOnly: Boolean,
) {
    findWledStripForHostBus(wledLedStart, stripRepository, wledHost, bus.index)?.let { setSelectedStripId(stripStore, it.id) }
    selectedIndex.value = bus.index
    wledLedStart.value = bus.start
    ledCountState.value = bus.length
    ledCountText.value = bus.length.toString()
    ledTypeState.value = bus.type
    chipLabelState.value = LightUtils.ledTypeName(bus.type)
    channelFamilyState.value = bus.colorMode
    if (wledBuses.value.none { it.index == bus.index }) wledBuses.value = wledBuses.value + bus
    if (mapSegmentCountsOnly) {
        updateTvBackCounts(ledCountState, ledCountText, topCount, bottomCount, leftCount, rightCount, stripPosition.value, bus.length)
    }
}

/**
 * What the WLED device reported goes into the form: its outputs, and the output the form edits
 * (by index, else the one at its LED start, else the first) is applied; a device that reports no
 * outputs gives its whole count and chip. [isTvBack] splits the edges from the count.
 */
fun applyWledInfo(
    ledCountText: MutableState<String>, wledLedStart: MutableState<Int>, ledTypeState: MutableState<Int?>,
    chipLabelState: MutableState<String>, selectedIndex: MutableState<Int>, channelFamilyState: MutableState<String>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository, wledHost: MutableState<String>,
    ledCountState: MutableState<Int?>, topCount: MutableState<String>, stripPosition: MutableState<StripPosition>,
    rightCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>,
    wledBuses: MutableState<List<WledBus>>, info: WledInfo, isTvBack: Boolean,
) {
    wledBuses.value = info.buses
    val bus = info.busAt(selectedIndex.value) ?: info.busForStart(wledLedStart.value) ?: info.buses.firstOrNull()
    if (bus != null) {
        applyBusSelection(
            stripStore, stripRepository, wledHost, wledBuses, selectedIndex, wledLedStart, ledCountState, ledCountText,
            ledTypeState, chipLabelState, channelFamilyState, stripPosition, topCount, bottomCount, leftCount, rightCount,
            bus, mapSegmentCountsOnly = isTvBack,
        )
    } else {
        ledTypeState.value = info.ledType
        chipLabelState.value = info.chipLabel
        channelFamilyState.value = info.channelFamily
        ledCountState.value = info.ledCount
        ledCountText.value = info.ledCount.toString()
        if (isTvBack) {
            updateTvBackCounts(ledCountState, ledCountText, topCount, bottomCount, leftCount, rightCount, stripPosition.value, info.ledCount)
        }
    }
}

/**
 * Stores the form as the strip [stripStore] names (a draft, id 0, is added and the form bound to
 * it; a strip that isn't new falls back to [currentStrip]). The LED count is the edges' total on a
 * TV back, else the typed count; a count that is no positive number stops the save (false). A
 * WLED strip whose mode changed gets it on the device ([modeSwitcher]). With [shouldDismiss] the
 * editor closes ([onApplied]) after a toast. [wledBuses], [ledCountState] and [startCorner]
 * describe the device and the form, not the stored strip.
 */
@Suppress("UNUSED_PARAMETER")
fun saveStrip(
    context: Context, wledPort: MutableState<String>, selectedIndex: MutableState<Int>, wledLedStart: MutableState<Int>,
    wledHost: MutableState<String>, deviceType: MutableState<DeviceType>, hueUsername: MutableState<String>,
    hueLightId: MutableState<String>, wledBuses: MutableState<List<WledBus>>, ledCountState: MutableState<Int?>,
    ledCountText: MutableState<String>, stripStore: SelectedStripState, stripRepository: DeviceRepository,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    stripPosition: MutableState<StripPosition>, stripName: MutableState<String>, isNewStrip: Boolean,
    sendChannelState: MutableState<HaSendChannel>, modeState: MutableState<StripMode>, startCorner: MutableState<StartCorner?>,
    currentStrip: LedStrip?, shouldDismiss: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    deviceScope: DeviceUiDeps, onApplied: () -> Unit,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>, edgeState: MutableState<Boolean>,
    rotationState: MutableState<ImageRotation>, wledNameState: MutableState<String>, hueModelState: MutableState<String>,
    yeelightModelState: MutableState<String>, ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    channelFamilyState: MutableState<String>, haEntityIdState: MutableState<String>, haBaseUrlState: MutableState<String>,
    statusState: MutableState<String>, modeSwitcher: DeviceDraftFormCallbacks,
): Boolean {
    val position = stripPosition.value
    val edges = listOf(topCount, bottomCount, leftCount, rightCount).map { IntParser.parseIntOrNull(it.value) ?: 0 }
    val count = if (position == StripPosition.TV_BACK) edges.sum() else IntParser.parseIntOrNull(ledCountText.value)
    if (count == null || count <= 0) {
        statusState.value = context.getString(R.string.strip_led_count_invalid)
        return false
    }
    val stored = stripRepository.value.find { it.id == stripStore.longValue }
        ?: currentStrip?.takeIf { !isNewStrip && it.id == stripStore.longValue }
    val base = stored ?: LedStrip(id = 0L, name = "", wledHost = "")
    val strip = base.copy(
        name = stripName.value.trim(), wledHost = wledHost.value.trim(),
        wledPort = IntParser.parseIntOrNull(wledPort.value) ?: base.wledPort, ledCount = count, position = position,
        topCount = edges[0], bottomCount = edges[1], leftCount = edges[2], rightCount = edges[3],
        direction = directionState.value, startCorner = cornerState.value, edgeReversed = edgeState.value,
        mode = modeState.value, wledDeviceName = wledNameState.value, deviceType = deviceType.value,
        hueUsername = hueUsername.value, hueLightId = hueLightId.value, hueModelId = hueModelState.value,
        yeelightModel = yeelightModelState.value, wledLedType = ledTypeState.value ?: 0, wledChipLabel = chipLabelState.value,
        wledChannelFamily = channelFamilyState.value, wledLedStart = wledLedStart.value, wledBusIndex = selectedIndex.value,
        imageRotation = rotationState.value, sendChannel = sendChannelState.value,
        haEntityId = haEntityIdState.value, haBaseUrl = haBaseUrlState.value,
    )
    if (stored != null) {
        viewModel.updateStrip(strip)
    } else {
        setSelectedStripId(stripStore, viewModel.addStripFull(
            strip.name, strip.wledHost, strip.wledPort, strip.ledCount, strip.position,
            strip.topCount, strip.bottomCount, strip.leftCount, strip.rightCount, strip.direction, strip.startCorner,
            strip.mode, strip.wledDeviceName, strip.deviceType, strip.hueUsername, strip.hueLightId, strip.hueModelId,
            strip.yeelightModel, strip.wledLedType, strip.wledChipLabel, strip.wledChannelFamily, strip.edgeReversed,
            strip.wledLedStart, strip.wledBusIndex, strip.imageRotation, strip.sendChannel, strip.haEntityId, strip.haBaseUrl,
        ))
    }
    if (strip.deviceType == DeviceType.WLED && strip.wledHost.isNotBlank() && strip.mode != base.mode) {
        coroutineScope.launch {
            if (strip.mode == StripMode.AUDIO_REACTIVE) modeSwitcher.switchStateAsync(strip.wledHost)
            else modeSwitcher.applyPresetAsync(strip.wledHost)
        }
    }
    if (shouldDismiss) {
        deviceScope.blinkJob?.cancel()
        Toast.makeText(context, R.string.settings_saved_toast, Toast.LENGTH_SHORT).show()
        onApplied()
    }
    return true
}

/** A field's change is stored at once ([saveStrip], the editor staying open) while [autoApply] holds. */
fun autoSaveStrip(
    context: Context, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, wledBuses: MutableState<List<WledBus>>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository, stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    sendChannelState: MutableState<HaSendChannel>, autoApply: Boolean, stripName: MutableState<String>,
    modeState: MutableState<StripMode>, startCorner: MutableState<StartCorner?>, currentStrip: LedStrip?, isNewStrip: Boolean,
    viewModel: StripsViewModel, coroutineScope: CoroutineScope, deviceScope: DeviceUiDeps, onApplied: () -> Unit,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>, edgeState: MutableState<Boolean>,
    rotationState: MutableState<ImageRotation>, channelFamilyState: MutableState<String>,
    haEntityIdState: MutableState<String>, haBaseUrlState: MutableState<String>, statusState: MutableState<String>,
    modeSwitcher: DeviceDraftFormCallbacks,
) {
    if (!autoApply) return
    saveStrip(
        context, wledPort, selectedIndex, wledLedStart, wledHost, deviceType, hueUsername, hueLightId, wledBuses,
        ledCountState, ledCountText, stripStore, stripRepository, topCount, bottomCount, leftCount, rightCount,
        stripPosition, stripName, isNewStrip, sendChannelState, modeState, startCorner, currentStrip, false,
        viewModel, coroutineScope, deviceScope, onApplied, directionState, cornerState, edgeState, rotationState,
        wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState, channelFamilyState,
        haEntityIdState, haBaseUrlState, statusState, modeSwitcher,
    )
}

// ---------------------------------------------------------------------------------------------
// The sections StripSettingsContent4 lays out, each a card of [cornerRadius] dp corners holding
// one of the first commit's card bodies.
// ---------------------------------------------------------------------------------------------

@Composable
internal fun EditorCard(cornerRadius: Int, content: @Composable ColumnScope.() -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(cornerRadius.dp), content = content)
}

/** The position presets (StripPositionCardContent), titled with output [busIndex] when the device has several; [ledStart] isn't shown. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StripPositionSection(
    position: StripPosition, busIndex: Int, multiSegment: Boolean, realLedCount: Int?, ledStart: Int,
    onSelect: (StripPosition) -> Unit, padding: Int, spacing: Int, cornerRadius: Int,
) = EditorCard(cornerRadius) {
    StripPositionCardContent(padding, spacing, multiSegment, busIndex, realLedCount, position, onSelect).invoke(this)
}

/** An edge strip's ([position]) run: reversed or not. */
@Composable
fun EdgeDirectionPicker(position: StripPosition, reversed: Boolean, onReversed: (Boolean) -> Unit, padding: Int, spacing: Int, cornerRadius: Int) =
    EditorCard(cornerRadius) {
        Column(Modifier.fillMaxWidth().padding(padding.dp), verticalArrangement = Arrangement.spacedBy(spacing.dp)) {
            Text(stringResource(MapUtils.positionLabel(position)), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
            toggleRow(reversed, { onReversed(!reversed) }, Modifier.fillMaxWidth(), R.string.strip_edge_reversed)
        }
    }

/**
 * The strip's name, LED count (and average count) and address (StripConfigCard), in its compiled
 * form; the position, set by its own card, isn't changed here ([onPosition]).
 */
@Suppress("UNUSED_PARAMETER")
fun PositionSettings(
    name: String, ledCountText: String, host: String, averageText: String, position: StripPosition, realLedCount: Int?,
    onName: (String) -> Unit, onLedCount: (String) -> Unit, onHost: (String) -> Unit, onAverage: (String) -> Unit,
    onPosition: (StripPosition) -> Unit, padding: Int, spacing: Int, cornerRadius: Int, composer: Composer, changed: Int,
) = compose({
    EditorCard(cornerRadius) {
        StripConfigCard(padding, spacing, name, onName, ledCountText, onLedCount, host, onHost, position, realLedCount, averageText, onAverage)
            .invoke(this)
    }
}, composer, changed)

/**
 * The WLED device's outputs (StripOutputCard) in its compiled form: [onOutput] picks one, [onScan]
 * reads them from the device (while [enabled]); [saved] names where the stored strips of the
 * outputs sit.
 */
fun CollapsibleSection(
    enabled: Boolean, buses: List<WledBus>, selectedIndex: Int, ledStart: Int, positionLabel: String,
    saved: LinkedHashMap<Int, String>, onOutput: (WledBus) -> Unit, onScan: () -> Unit,
    padding: Int, spacing: Int, cornerRadius: Int, composer: Composer, changed: Int,
) = compose({
    EditorCard(cornerRadius) {
        StripOutputCard(padding, spacing, buses, onScan, enabled, selectedIndex, positionLabel, ledStart, saved, onOutput).Render(this)
    }
}, composer, changed)

/** The WLED devices found ([devices]; a search runs while [scanning]); a picked one goes to [onPick]. */
@Composable
fun OptionList(devices: List<WledHost>, scanning: Boolean, onPick: (WledHost) -> Unit, padding: Int, spacing: Int, cornerRadius: Int) {
    if (devices.isEmpty() && !scanning) return
    EditorCard(cornerRadius) {
        Column(Modifier.padding(padding.dp), verticalArrangement = Arrangement.spacedBy(spacing.dp)) {
            if (scanning) Text(stringResource(R.string.strip_scanning), style = MaterialTheme.typography.bodySmall)
            for (device in devices) TextButton(onClick = { onPick(device) }) { Text("${device.name} (${device.host})") }
        }
    }
}

/** The WLED strip's save (it also brings the chosen mode to the device), disabled while [busy]. */
@Composable
fun WledModeButton(busy: Boolean, onSave: () -> Unit, modifier: Modifier, cornerRadius: Int) {
    Button(onClick = onSave, modifier = modifier, enabled = !busy, shape = RoundedCornerShape(cornerRadius.dp), content = SaveButtonLabel(-1))
}

/** An edge count's row (StripSummaryCard): the number, with a step down and up (StepperAction). */
fun NumberStepperRow(label: String, value: String, onValueChange: (String) -> Unit, modifier: Modifier, composer: Composer, changed: Int) =
    compose(numberStepper(label, value, onValueChange, modifier), composer, changed)

private fun numberStepper(label: String, value: String, onValueChange: (String) -> Unit, modifier: Modifier): @Composable () -> Unit = {
    val current = IntParser.parseIntOrNull(value) ?: 0
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        OutlinedButton(onClick = { StepperAction(current, 0, onValueChange).invoke() }) { Text("−") }
        OutlinedTextField(
            value = value, onValueChange = onValueChange, label = { Text(label) }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
        )
        OutlinedButton(onClick = { StepperAction(current, 1, onValueChange).invoke() }) { Text("+") }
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

/** Runs [content] with [composer], as compiled callers run a composable lambda (a new lambda each time, so never skipped). */
@Suppress("UNCHECKED_CAST")
internal fun compose(content: @Composable () -> Unit, composer: Composer, changed: Int) = (content as (Composer, Int) -> Unit)(composer, changed)

@Suppress("UNCHECKED_CAST")
private fun <T> MutableState<T>.loose() = this as MutableState<Any?>

// ---------------------------------------------------------------------------------------------
// The editor
// ---------------------------------------------------------------------------------------------

/**
 * The strip editor of the route "strip_edit/{stripId}" (the first commit's): [stripId] names a
 * stored strip, -1 (or an unknown id) adds one. The top bar (StripScreenContent) holds back and
 * save; below, the strip's fields, its device type and the device's card (WLED outputs and quick
 * actions, Hue gateway, Yeelight direct connection, Home Assistant), then its position and TV-back
 * layout (StripSettingsContent4). An existing strip stores each change of its layout at once.
 */
@Composable
fun StripEditor(stripId: Long, onBack: () -> Unit) {
    val viewModel: StripsViewModel = viewModel()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val strips = viewModel.strips.collectAsState()
    val strip = remember(stripId) { SYMIApp.instance.preferences.loadStrips().find { it.id == stripId } }
    val isNewStrip = strip == null
    val autoApply = !isNewStrip
    val s = strip ?: LedStrip(id = 0L, name = "", wledHost = "")
    val spec = remember { EditLayoutSpec(16, 12, 16, 12, false) }

    // The form (saveStrip's states)
    val wledPort = remember { mutableStateOf(s.wledPort.toString()) }
    val selectedIndex = remember { mutableStateOf(s.wledBusIndex) }
    val wledLedStart = remember { mutableStateOf(s.wledLedStart) }
    val wledHost = remember { mutableStateOf(s.wledHost) }
    val deviceType = remember { mutableStateOf(s.deviceType) }
    val hueUsername = remember { mutableStateOf(s.hueUsername) }
    val hueLightId = remember { mutableStateOf(s.hueLightId) }
    val wledBuses = remember { mutableStateOf<List<WledBus>>(emptyList()) }
    val ledCountState = remember { mutableStateOf<Int?>(null) }
    val ledCountText = remember { mutableStateOf(s.ledCount.toString()) }
    val stripStore = remember { mutableLongStateOf(strip?.id ?: 0L) }
    val topCount = remember { mutableStateOf(s.topCount.toString()) }
    val bottomCount = remember { mutableStateOf(s.bottomCount.toString()) }
    val leftCount = remember { mutableStateOf(s.leftCount.toString()) }
    val rightCount = remember { mutableStateOf(s.rightCount.toString()) }
    val position = remember { mutableStateOf(s.position) }
    val stripName = remember { mutableStateOf(s.name) }
    val sendChannel = remember { mutableStateOf(s.sendChannel) }
    val mode = remember { mutableStateOf(s.mode) }
    val startCorner = remember { mutableStateOf<StartCorner?>(null) }
    val direction = remember { mutableStateOf(s.direction) }
    val corner = remember { mutableStateOf(s.startCorner) }
    val edgeReversed = remember { mutableStateOf(s.edgeReversed) }
    val rotation = remember { mutableStateOf(s.imageRotation) }
    val wledName = remember { mutableStateOf(s.wledDeviceName) }
    val hueModel = remember { mutableStateOf(s.hueModelId) }
    val yeelightModel = remember { mutableStateOf(s.yeelightModel) }
    val ledType = remember { mutableStateOf<Int?>(s.wledLedType) }
    val chipLabel = remember { mutableStateOf(s.wledChipLabel) }
    val channelFamily = remember { mutableStateOf(s.wledChannelFamily) }
    val haEntityId = remember { mutableStateOf(s.haEntityId) }
    val haBaseUrl = remember { mutableStateOf(s.haBaseUrl) }
    val status = remember { mutableStateOf("") }
    val deviceScope = remember { DeviceScope() }
    val modeSwitcher = remember { WledModeSwitcher() }
    DisposableEffect(deviceScope) { onDispose { deviceScope.blinkJob?.cancel() } }

    // The top bar over the content (Material3's Scaffold doesn't lay out its slots on this route under
    // the host, see StripsScaffold).
    Column(Modifier.fillMaxSize()) {
        StripScreenContent(
            !isNewStrip, strips, stripName.value.isNotBlank(), context, strip, isNewStrip, viewModel, scope, deviceScope, onBack,
            deviceType, wledBuses, selectedIndex, stripStore, wledHost, wledLedStart, ledCountState, ledCountText, ledType,
            chipLabel, channelFamily, position, topCount, bottomCount, leftCount, rightCount, haEntityId, sendChannel, haBaseUrl,
            wledPort, hueUsername, hueLightId, stripName, mode, startCorner, direction, corner, edgeReversed, rotation,
            wledName, hueModel, yeelightModel, modeSwitcher, status,
        ).invoke(currentComposer, 0)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(spec.contentPadding.dp),
            verticalArrangement = Arrangement.spacedBy(spec.itemSpacing.dp),
        ) {
            if (status.value.isNotBlank()) Text(status.value, color = MaterialTheme.colorScheme.primary)
            PositionSettings(
                stripName.value, ledCountText.value, wledHost.value, ledCountText.value, position.value,
                ledCountState.value.takeIf { wledBuses.value.isNotEmpty() }, { stripName.value = it }, { ledCountText.value = it },
                { wledHost.value = it }, { ledCountText.value = it }, { position.value = it },
                spec.cardInnerPadding, spec.itemSpacing, spec.cardCornerRadius, currentComposer, 0,
            )
            // Device type and channel: each change resets the channel and is stored at once (StripSettingsHandler).
            DeviceTypeSelector(
                deviceType.value,
                deviceTypeHandler(
                    deviceType, sendChannel, wledPort, selectedIndex, stripStore, strips, wledLedStart, wledHost, ledCountState,
                    ledCountText, hueUsername, hueLightId, wledBuses, position, topCount, bottomCount, leftCount, rightCount,
                    autoApply, stripName, mode, startCorner, context, strip, isNewStrip, viewModel, scope, deviceScope, onBack,
                    wledName, hueModel, yeelightModel, ledType, chipLabel, direction, corner, edgeReversed, rotation,
                    channelFamily, haEntityId, haBaseUrl, modeSwitcher, status,
                ),
                sendChannel.value == HaSendChannel.VIA_HA,
                {
                    sendChannelHandler(
                        sendChannel, deviceType, wledPort, selectedIndex, stripStore, strips, wledLedStart, wledHost, ledCountState,
                        ledCountText, hueUsername, hueLightId, wledBuses, position, topCount, bottomCount, leftCount, rightCount,
                        autoApply, stripName, mode, startCorner, context, strip, isNewStrip, viewModel, scope, deviceScope, onBack,
                        wledName, hueModel, yeelightModel, ledType, chipLabel, direction, corner, edgeReversed, rotation,
                        channelFamily, haEntityId, haBaseUrl, modeSwitcher, status,
                    )(if (sendChannel.value == HaSendChannel.VIA_HA) HaSendChannel.DIRECT else HaSendChannel.VIA_HA)
                },
                spec.cardInnerPadding, spec.itemSpacing, spec.cardCornerRadius,
            )
            if (sendChannel.value == HaSendChannel.VIA_HA) {
                val others = strips.value.filter { it.id != stripStore.longValue && it.sendChannel == HaSendChannel.VIA_HA }.map { it.name }.toSet()
                val onEntity = EntityConfirmAction(
                    strip, stripStore, haEntityId, haBaseUrl, sendChannel, position, chipLabel, channelFamily, selectedIndex,
                    wledLedStart, stripName, deviceType, wledPort, strips, wledHost, ledCountText, hueUsername, hueLightId,
                    wledBuses, topCount, bottomCount, leftCount, rightCount, autoApply, context, strip, isNewStrip, viewModel,
                    scope, deviceScope, onBack, startCorner, wledName, hueModel, ledType, ledCountState, direction, corner,
                    edgeReversed, rotation, yeelightModel, mode, modeSwitcher, status,
                )
                channelImportDialog(
                    sendChannel.value, { wledHost.value = it }, wledHost.value, haEntityId.value, others, object : CardContent {
                        override fun invoke(entityId: String, baseUrl: String, name: String) = onEntity(entityId, baseUrl, name)
                        // The editor switches no strip's streaming.
                        override fun invoke(stripId: Long, streaming: Boolean, onDone: (Boolean) -> Unit) = Unit
                    }, spec.cardInnerPadding, spec.itemSpacing, spec.cardCornerRadius,
                )
            } else when (deviceType.value) {
                DeviceType.HUE -> HueGatewaySection(
                    spec, context, scope, strip, strips, wledHost, wledPort, hueUsername, hueLightId, hueModel, stripName,
                )
                DeviceType.YEELIGHT -> YeelightDirectSection(spec, context, scope, stripName, wledHost, wledPort, yeelightModel)
                DeviceType.WLED -> {
                    // A stored WLED strip reads its device's outputs as the editor opens (its edges stay).
                    LaunchedEffect(Unit) {
                        WledInfoFetcher(
                            !isNewStrip && wledHost.value.isNotBlank(), wledHost, ledCountText, wledLedStart, ledType, chipLabel,
                            selectedIndex, channelFamily, stripStore, strips, ledCountState, topCount, position, rightCount,
                            bottomCount, leftCount, wledBuses,
                        )
                    }
                    val fetching = remember { mutableStateOf(false) }
                    val blinking = remember { mutableStateOf(false) }
                    val hasAudio = remember { mutableStateOf(true) }
                    val fetch: () -> Unit = {
                        if (!fetching.value) {
                            fetching.value = true
                            scope.launch {
                                fetchLedInfoCoroutine(
                                    context, wledHost, fetching, position, ledCountText, wledLedStart, ledType, chipLabel,
                                    selectedIndex, channelFamily, stripStore, strips, ledCountState, topCount, rightCount,
                                    bottomCount, leftCount, wledBuses, hasAudio, mode, status,
                                )
                            }
                        }
                    }
                    val blink = StartBlinkAction(
                        wledHost.value.isNotBlank(), context, deviceScope, blinking, status, ledCountState, ledCountText,
                        wledHost, wledLedStart, wledBuses, ledType, chipLabel, channelFamily, selectedIndex,
                    )
                    val onOutput = WLEDHandler(
                        autoApply, context, selectedIndex, strip, isNewStrip, viewModel, scope, deviceScope, onBack, wledPort,
                        stripStore, strips, wledLedStart, wledHost, deviceType, hueUsername, hueLightId, wledBuses,
                        ledCountState, ledCountText, topCount, bottomCount, leftCount, rightCount, position, stripName,
                        sendChannel, mode, startCorner, direction, corner, edgeReversed, rotation, wledName, hueModel,
                        yeelightModel, ledType, chipLabel, channelFamily, haEntityId, haBaseUrl, modeSwitcher, status,
                    )
                    // The WLED devices: those the stored strips name, and a LAN search (StartSyncAction); a
                    // picked one gives the host and its outputs (WledSyncJob).
                    val hosts = remember { mutableStateOf<List<WledHost>>(emptyList()) }
                    val hostsLoading = remember { mutableStateOf(false) }
                    LaunchedEffect(Unit) { StartSyncAction(scope, hostsLoading, context, hosts).invoke() }
                    val search = StartSyncAction(scope, hostsLoading, hosts, context)
                    OutlinedButton(onClick = { search.invoke() }, enabled = !hostsLoading.value) {
                        Text(stringResource(if (hostsLoading.value) R.string.strip_scanning else R.string.strip_scan_direct))
                    }
                    OptionList(hosts.value, hostsLoading.value, { device ->
                        wledHost.value = device.host
                        wledName.value = device.name
                        scope.launch {
                            WledSyncJob(
                                device, position, ledCountText, wledLedStart, ledType, chipLabel, selectedIndex, channelFamily,
                                stripStore, strips, wledHost, ledCountState, topCount, rightCount, bottomCount, leftCount, wledBuses,
                            )
                        }
                    }, spec.cardInnerPadding, spec.itemSpacing, spec.cardCornerRadius)
                    val saved = LinkedHashMap<Int, String>()
                    for (bus in wledBuses.value) {
                        findWledStripForHostBus(wledLedStart, strips, wledHost, bus.index)
                            ?.let { saved[bus.index] = stringResource(MapUtils.positionLabel(it.position)) }
                    }
                    CollapsibleSection(
                        !fetching.value, wledBuses.value, selectedIndex.value, wledLedStart.value,
                        stringResource(MapUtils.positionLabel(position.value)), saved, onOutput, fetch,
                        spec.cardInnerPadding, spec.itemSpacing, spec.cardCornerRadius, currentComposer, 0,
                    )
                    EditorCard(spec.cardCornerRadius) {
                        stripQuickActionsCard(
                            spec.cardInnerPadding, spec.itemSpacing, blink, !blinking.value && wledHost.value.isNotBlank(),
                            status.value.ifBlank { null }, chipLabel.value, channelFamily.value,
                            ledCountState.value.takeIf { wledBuses.value.isNotEmpty() }, wledHost.value.isNotBlank(), fetching.value,
                            fetch, blinking.value, blink, blink,
                        ) { count ->
                            updateTvBackCounts(ledCountState, ledCountText, topCount, bottomCount, leftCount, rightCount, position.value, count)
                        }()
                    }
                    if (strip != null) StripPowerRow(viewModel, strip.id, status)
                    if (hasAudio.value) stripModeSelector(mode.value, { mode.value = it }, spec.cardInnerPadding, spec.itemSpacing, spec.cardCornerRadius)
                }
                else -> Unit
            }
            StripSettingsContent4(
                strips, autoApply, context, strip, isNewStrip, viewModel, scope, deviceScope, onBack, spec, false,
                position, selectedIndex, wledBuses, ledCountState, wledLedStart, ledCountText, deviceType, stripStore,
                wledHost, ledType, chipLabel, channelFamily, topCount, bottomCount, leftCount, rightCount, haEntityId,
                sendChannel, haBaseUrl, wledPort, hueUsername, hueLightId, stripName, mode, startCorner, direction, corner,
                edgeReversed, rotation, wledName, hueModel, yeelightModel, modeSwitcher, status,
            ).invoke(currentComposer, 0)
            // The other device types' save (a WLED strip's sits in the top bar, TopBarActions, and by its mode).
            if (deviceType.value != DeviceType.WLED) {
                Button(
                    onClick = {
                        StripScreenAction(
                            context, strip, isNewStrip, viewModel, scope, deviceScope, onBack, wledPort, stripStore, strips,
                            selectedIndex, wledLedStart, wledHost, deviceType, hueUsername, hueLightId, wledBuses, ledCountState,
                            ledCountText, topCount, bottomCount, leftCount, rightCount, position, stripName, sendChannel, mode,
                            startCorner, direction, corner, edgeReversed, rotation, wledName, hueModel, yeelightModel, ledType,
                            chipLabel, channelFamily, haEntityId, haBaseUrl, modeSwitcher, status, 0,
                        ).invoke()
                    },
                    modifier = Modifier.fillMaxWidth(), enabled = stripName.value.isNotBlank(), content = SaveButtonLabel(-1),
                )
            }
        }
    }
}

/** The stored strip's power, on the device (StripHeaderContent's power icon). */
@Composable
private fun StripPowerRow(viewModel: StripsViewModel, stripId: Long, status: MutableState<String>) {
    val context = LocalContext.current
    val powerOn = remember { mutableStateOf(true) }
    IconButton(onClick = {
        val on = !powerOn.value
        viewModel.setStripPower(stripId, on) { ok ->
            if (ok) powerOn.value = on
            status.value = context.getString(if (!ok) R.string.fetch_led_failed else if (on) R.string.strip_power_on else R.string.strip_power_off)
        }
    }) { stripPowerIcon(powerOn.value)() }
}

/**
 * Hue (StripGatewayConfigCard): bridges found on the LAN fill the address, pairing asks the
 * bridge for a key (StripActionLambda) and lists its colour lights no other strip uses; one is
 * picked (StripStateUpdater).
 */
@Composable
private fun HueGatewaySection(
    spec: EditLayoutSpec, context: Context, scope: CoroutineScope, strip: LedStrip?, strips: DeviceRepository,
    wledHost: MutableState<String>, wledPort: MutableState<String>, hueUsername: MutableState<String>,
    hueLightId: MutableState<String>, hueModel: MutableState<String>, stripName: MutableState<String>,
) {
    val bridges = remember { mutableStateOf<List<HueBridgeInfo>>(emptyList()) }
    val lights = remember { mutableStateOf<List<HueLight>>(emptyList()) }
    val pairing = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val pair = remember(strip) { StripActionLambda(context, scope, wledHost, message, pairing, strip, hueUsername, strips, lights) }
    EditorCard(spec.cardCornerRadius) {
        with(StripGatewayConfigCard(
            spec.cardInnerPadding, spec.itemSpacing, wledHost.value, StripStateUpdater(wledHost.loose(), lights.loose(), hueUsername.loose(), 0),
            wledPort.value, { wledPort.value = it }, hueUsername.value.isNotBlank(),
            {
                message.value = context.getString(R.string.strip_scanning)
                scope.launch {
                    bridges.value = SsdpDiscovery(context).discoverBridges()
                    message.value = if (bridges.value.isEmpty()) null else context.getString(R.string.strip_gateway_found)
                }
            },
            bridges.value, pairing.value, pair, message.value, hueUsername.value,
            { hueUsername.value = ""; lights.value = emptyList() },
            lights.value, hueLightId.value, lights.value.find { it.lightId == hueLightId.value }?.name ?: stripName.value,
            { wledHost.value = it.ip },
            StripStateUpdater(hueLightId.loose(), hueModel.loose(), stripName.loose(), 2),
        )) { invoke() }
    }
}

/**
 * Yeelight (StripDirectConfigCard): the bulbs that answer the LAN search are listed; a picked one
 * gives the address, its own port and its model, and its name when the strip has none.
 */
@Composable
private fun YeelightDirectSection(
    spec: EditLayoutSpec, context: Context, scope: CoroutineScope, stripName: MutableState<String>,
    wledHost: MutableState<String>, wledPort: MutableState<String>, yeelightModel: MutableState<String>,
) {
    val bulbs = remember { mutableStateOf<List<YeelightInfo>>(emptyList()) }
    val scanning = remember { mutableStateOf(false) }
    EditorCard(spec.cardCornerRadius) {
        StripDirectConfigCard(
            spec.cardInnerPadding, spec.itemSpacing, stripName.value, { stripName.value = it }, wledHost.value,
            { wledHost.value = it }, wledPort.value, { wledPort.value = it }, scanning.value,
            {
                scanning.value = true
                scope.launch {
                    bulbs.value = withContext(Dispatchers.IO) { SsdpDiscovery(context).discoverYeelights() }
                    scanning.value = false
                }
            },
            bulbs.value, yeelightModel.value,
        ) { bulb ->
            bulb as YeelightInfo
            wledHost.value = bulb.ip
            wledPort.value = bulb.port.toString()
            yeelightModel.value = bulb.model
            if (stripName.value.isBlank()) stripName.value = bulb.name
        }.invoke(this, currentComposer, 0)
    }
}
