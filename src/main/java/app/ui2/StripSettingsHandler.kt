/*
 * Builds the callbacks for a strip settings form whose fields are Compose MutableState objects
 * owned by the caller. Each factory captures those states and returns a lambda. Except for the
 * WLED lambda, each one first writes the changed value into its state and then passes the whole
 * set of states to autoSaveStrip, so the save sees the new value together with every other field.
 * The WLED lambda may save through saveStrip first, then loads a stored strip or a physical peer,
 * or starts a fresh draft. The TV size lambda splits one LED count into four edge counts before
 * saving.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import ambient.ui.launch.DeviceRepository
import ambient.ui.launch.SelectedStripState
import app.state.MapUtils
import com.cytelor.ambient.R
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.ImageRotation
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StartCorner
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.data.StripsViewModel
import com.cytelor.ambient.network.StripMode
import devicetype.StripSizes
import devicetype.TvSizeSpec
import kotlinx.coroutines.CoroutineScope
import parsing.IntParser
import wled.DeviceDraftFormCallbacks
import wled.DeviceUiDeps
import wled.WledBus

// Switching to another WLED output loads the strip stored for that bus, or starts a new draft for it.
fun WLEDHandler(
    autoApply: Boolean,
    context: Context, selectedIndex: MutableState<Int>, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    wledPort: MutableState<String>, stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>,
    deviceType: MutableState<DeviceType>,
    hueUsername: MutableState<String>,
    hueLightId: MutableState<String>,
    outputChannel: MutableState<List<WledBus>>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    stripPosition: MutableState<StripPosition>, stripName: MutableState<String>, sendChannelState: MutableState<HaSendChannel>, modeState: MutableState<StripMode>,
    startCorner: MutableState<StartCorner?>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>,
    edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>,
    yeelightModelState: MutableState<String>, ledTypeState: MutableState<Int?>,
    chipLabelState: MutableState<String>, channelFamilyState: MutableState<String>,
    connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks,
    statusState: MutableState<String>
): (WledBus) -> Unit = handler@{ bus: WledBus ->
        if (bus.index != readBusIndex(selectedIndex)) {
            // The whole block runs only when the clicked bus differs from
            // readBusIndex(selectedIndex), so clicking the current output does nothing. The form
            // is saved first only if autoApply is on and a bus is selected (index 0 or above). It
            // is saved with shouldDismiss = false because the branches below overwrite its fields.
            // If autoApply is off or the index is negative, there is no save and the switch goes
            // ahead directly.
            if (autoApply && selectedIndex.value >= 0 && !saveStrip(
                    context, wledPort, selectedIndex, wledLedStart, wledHost, deviceType, hueUsername, hueLightId, outputChannel,
                    ledCountState, ledCountText, stripStore, stripRepository,
                    topCount, bottomCount, leftCount, rightCount,
                    stripPosition, stripName, isEditing, sendChannelState, modeState,
                    startCorner, currentStrip, shouldDismiss = false, viewModel, coroutineScope, draftRepository, onApplied,
                    directionState, cornerState, edgeState, rotationState,
                    wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState, channelFamilyState,
                    connectionStatusState, connectionErrorState, statusState,
                    draftCallbacks
                )
            ) {
                // If saveStrip returns false, the switch stops here before any field is touched.
                // The edits for the old bus stay in the form, and this lambda leaves selectedIndex
                // as it was.
                return@handler
            }
            // The lookup uses the host and the clicked bus index, not the currently
            // selected one.
            val existing = findWledStripForHostBus(wledLedStart, stripRepository, wledHost, bus.index)
            // The peer lookup runs only when no strip is stored for the clicked bus. It reads the
            // form's host and device, at the clicked bus's start and index.
            val linkedPeer = if (existing != null) null else
                findPhysicalStripPeer(
                    wledPort,
                    stripRepository,
                    deviceType,
                    wledHost,
                    bus.start,
                    bus.index,
                    hueUsername,
                    hueLightId
                )
            // A strip stored for this exact host and bus takes priority over a peer. When both are
            // null, the else branch builds a new draft.
            val match = existing ?: linkedPeer
            // From here on, every form state is overwritten from match, so nothing typed for the
            // previous bus survives. That is why the save above had to run first.
            if (match != null) {
                setSelectedStripId(stripStore, match.id)
                setSelectedStripId(stripStore, match.id)
                // The name comes from the matched record and replaces the name of the strip the
                // form showed before.
                stripName.value = match.name
                // Host and port follow the matched record, so a peer's stored connection details
                // replace the ones in the form.
                wledHost.value = match.wledHost
                // The form holds numeric fields as text, so the port and the counts are written
                // through toString. For example, port 80 becomes "80".
                wledPort.value = match.wledPort.toString()
                ledCountText.value = match.ledCount.toString()
                stripPosition.value = match.position
                // The four edge counts are copied as stored rather than recomputed from ledCount,
                // so a strip saved with custom edges keeps them.
                topCount.value = match.topCount.toString()
                bottomCount.value = match.bottomCount.toString()
                leftCount.value = match.leftCount.toString()
                rightCount.value = match.rightCount.toString()
                // Direction, start corner, edge reversal and rotation are all restored, so the
                // orientation states match the saved record.
                directionState.value = match.direction
                cornerState.value = match.startCorner
                edgeState.value = match.edgeReversed
                rotationState.value = match.imageRotation
                // The mode and send channel are copied as stored.
                modeState.value = match.mode
                sendChannelState.value = match.sendChannel
                // The WLED device name and the chip, channel family and LED type states are copied
                // before applyBusSelection, which receives these same states.
                wledNameState.value = match.wledDeviceName
                // The numeric count state becomes null for a stored count of 0 or less. For
                // example, ledCount 0 gives null, while ledCountText above still shows "0".
                ledCountState.value = match.ledCount.takeIf { it > 0 }
                chipLabelState.value = match.wledChipLabel
                channelFamilyState.value = match.wledChannelFamily
                ledTypeState.value = match.wledLedType
                // The selected index and LED start are taken from the stored record, not from the
                // clicked bus. They are written before applyBusSelection receives the same states.
                selectedIndex.value = match.wledBusIndex
                wledLedStart.value = match.wledLedStart
                // The device type and the Hue username and light id are restored as well, so a
                // peer from findPhysicalStripPeer brings its own type and Hue fields into the
                // form.
                deviceType.value = match.deviceType
                hueUsername.value = match.hueUsername
                hueLightId.value = match.hueLightId
                // The Hue and Yeelight model states are copied whatever the stored device type is.
                hueModelState.value = match.hueModelId
                yeelightModelState.value = match.yeelightModel
                // This runs only after all the copies above, so every state it is handed already
                // holds the matched strip's values. Here mapSegmentCountsOnly is false, unlike in
                // the new-draft branch.
                applyBusSelection(stripStore, stripRepository, wledHost, outputChannel, selectedIndex, wledLedStart, ledCountState, ledCountText, ledTypeState, chipLabelState, channelFamilyState, stripPosition, topCount, bottomCount, leftCount, rightCount, bus, mapSegmentCountsOnly = false)
                // bus.index is zero-based, so adding 1 gives the number shown in the status. For
                // example, bus index 2 is reported as output 3. MapUtils.positionLabel gives a
                // string resource for the stored position, which getString resolves before it is
                // formatted into the message along with bus.length.
                statusState.value = context.getString(R.string.strip_wled_output_applied, bus.index + 1, context.getString(MapUtils.positionLabel(match.position)), bus.length)
            } else {
                // No stored strip or peer matched. The selection id is set to 0L and the name
                // field is blanked, so the draft does not carry the previous strip's id or name.
                setSelectedStripId(stripStore, 0L)
                stripName.value = ""
                // Here mapSegmentCountsOnly is true. The position, edge and rotation states are
                // forced right after this call, so any value it wrote to stripPosition is replaced
                // by TV_BACK.
                applyBusSelection(stripStore, stripRepository, wledHost, outputChannel, selectedIndex, wledLedStart, ledCountState, ledCountText, ledTypeState, chipLabelState, channelFamilyState, stripPosition, topCount, bottomCount, leftCount, rightCount, bus, mapSegmentCountsOnly = true)
                // A new draft always starts at the TV back position, with edge reversal off and
                // identity rotation, whatever the previous strip used. This lambda does not reset
                // direction, start corner, mode, send channel, device type, host or port in this
                // branch, so those keep their earlier values.
                val autoPosition = StripPosition.TV_BACK
                stripPosition.value = autoPosition
                edgeState.value = false
                rotationState.value = ImageRotation.IDENTITY
                // The edge counts come from the bus's own length, not from the count field. A bus
                // of 150 LEDs is split as 150 at TV_BACK, whatever count the form held before.
                updateTvBackCounts(ledCountState, ledCountText, topCount, bottomCount, leftCount, rightCount, autoPosition, ledCount = bus.length)
                // The new-draft status also reports the output number as bus.index + 1.
                statusState.value = context.getString(R.string.strip_wled_output_new_draft, bus.index + 1)
            }
        }
    }

// Outside the TV back, a known LED count is copied into the count field.
fun stripPositionHandler(
    stripPosition: MutableState<StripPosition>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    autoApply: Boolean, sendChannelState: MutableState<HaSendChannel>, stripName: MutableState<String>, modeState: MutableState<StripMode>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    startCorner: MutableState<StartCorner?>,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>,
    edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (StripPosition) -> Unit = { newPos: StripPosition ->
        stripPosition.value = newPos
        val count = ledCountState.value
        if (newPos != StripPosition.TV_BACK && count != null && count > 0) {
            // For any position other than TV_BACK, a known positive count is copied into the text
            // field; for example, a state of 60 writes "60". At TV_BACK, or when the count is null
            // or not positive, the text is left alone. autoSaveStrip runs in every case, after
            // stripPosition already holds newPos.
            ledCountText.value = count.toString()
        }
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

/**
 * Stores whether the edge order is reversed, then auto-saves the full form. As in the other
 * single-field handlers, the state must be written before autoSaveStrip so that the save reads the
 * new value and not the previous one.
 */
fun edgeReversedHandler(
    edgeState: MutableState<Boolean>, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    autoApply: Boolean, sendChannelState: MutableState<HaSendChannel>, stripName: MutableState<String>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    modeState: MutableState<StripMode>, startCorner: MutableState<StartCorner?>,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (Boolean) -> Unit = { reversed: Boolean ->
        edgeState.value = reversed
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

// Splits the LED count over the four edges for the chosen TV size; the count is at least 4.
fun tvSizeSpecHandler(
    context: Context, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    statusState: MutableState<String>,
    deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    autoApply: Boolean, sendChannelState: MutableState<HaSendChannel>, stripName: MutableState<String>, modeState: MutableState<StripMode>,
    currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    startCorner: MutableState<StartCorner?>,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>,
    edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks
): (TvSizeSpec) -> Unit = { spec: TvSizeSpec ->
        val specName = spec.name
        val specCount = spec.ledCount
        var count = ledCountState.value ?: IntParser.parseIntOrNull(ledCountText.value) ?: specCount
        if (count < 4) {
            // Any count below 4 is raised to 4 before splitting. A count of 2 is split as 4, and
            // the text field then reads "4". The count comes from the numeric state first, then
            // from the parsed text, then from spec.ledCount. For example, a null state with the
            // text "90" gives 90.
            count = 4
        }
        val edges = StripSizes.splitEdges(spec, count)
        topCount.value = edges.top.toString()
        bottomCount.value = edges.bottom.toString()
        leftCount.value = edges.left.toString()
        rightCount.value = edges.right.toString()
        ledCountText.value = count.toString()
        statusState.value = if (ledCountState.value != null && specCount > ledCountState.value!!) {
            // The short-strip message is chosen only when the numeric state is set and the spec
            // needs more LEDs than it holds. For example, a spec count of 120 with a state of 90
            // reports 120 against 90. The check reads the state, not the clamped count, so a count
            // taken from the text field never produces this message.
            context.getString(R.string.tv_size_apply_short_strip, specName, specCount, count)
        } else {
            // Otherwise the success message is shown. This includes a null state, where the count
            // came from the text or from the spec. autoSaveStrip runs after the edges, the text
            // and the status are all set.
            context.getString(R.string.tv_size_apply_success, specName, count)
        }
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

/**
 * Writes the chosen LED direction and auto-saves the full form. Nothing else is derived from the
 * direction here, so the edge counts and position stay as they were.
 */
fun directionHandler(
    directionState: MutableState<StripDirection>, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    autoApply: Boolean, sendChannelState: MutableState<HaSendChannel>, stripName: MutableState<String>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    modeState: MutableState<StripMode>, startCorner: MutableState<StartCorner?>,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    cornerState: MutableState<StartCorner>, edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (StripDirection) -> Unit = { direction: StripDirection ->
        directionState.value = direction
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

/**
 * Writes the chosen image rotation and auto-saves. The edge counts and position are not touched,
 * so this lambda never recalculates the layout when only the rotation changes.
 */
fun rotationHandler(
    rotationState: MutableState<ImageRotation>, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    autoApply: Boolean, sendChannelState: MutableState<HaSendChannel>, stripName: MutableState<String>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    modeState: MutableState<StripMode>, startCorner: MutableState<StartCorner?>,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>, edgeState: MutableState<Boolean>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (ImageRotation) -> Unit = { rotation: ImageRotation ->
        rotationState.value = rotation
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

/**
 * Writes cornerState, the non-null corner, and auto-saves. The nullable startCorner state is
 * forwarded unchanged, so after this call the two states can hold different corners.
 */
fun startCornerHandler(
    cornerState: MutableState<StartCorner>, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    autoApply: Boolean, sendChannelState: MutableState<HaSendChannel>, stripName: MutableState<String>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    modeState: MutableState<StripMode>, startCorner: MutableState<StartCorner?>,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (StartCorner) -> Unit = { corner: StartCorner ->
        cornerState.value = corner
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

// Edge count fields keep only the digits of the input.
fun topCountHandler(
    topCount: MutableState<String>, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    sendChannelState: MutableState<HaSendChannel>, autoApply: Boolean, stripName: MutableState<String>, modeState: MutableState<StripMode>,
    startCorner: MutableState<StartCorner?>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>,
    edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (String) -> Unit = { text: String ->
        val digits = text.filter(Char::isDigit)
        topCount.value = digits
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

/**
 * As with the top count, the text is reduced to its digits before it is stored; for example, "4 2"
 * becomes "42". This lambda does not sum the edges into ledCountText or ledCountState, so the edge
 * total and the count field can differ.
 */
fun bottomCountHandler(
    bottomCount: MutableState<String>, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    sendChannelState: MutableState<HaSendChannel>, autoApply: Boolean, stripName: MutableState<String>, modeState: MutableState<StripMode>,
    startCorner: MutableState<StartCorner?>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>,
    edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (String) -> Unit = { text: String ->
        val digits = text.filter(Char::isDigit)
        bottomCount.value = digits
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

/**
 * The left count is reduced to digits only, so "-12" becomes "12" and a minus sign never reaches
 * this state. The other three edge counts are forwarded to autoSaveStrip unchanged.
 */
fun leftCountHandler(
    leftCount: MutableState<String>, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, rightCount: MutableState<String>,
    sendChannelState: MutableState<HaSendChannel>, autoApply: Boolean, stripName: MutableState<String>, modeState: MutableState<StripMode>,
    startCorner: MutableState<StartCorner?>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>,
    edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (String) -> Unit = { text: String ->
        val digits = text.filter(Char::isDigit)
        leftCount.value = digits
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

/**
 * The right count is reduced to digits only, so "1.5" becomes "15": the dot is dropped rather than
 * read as a decimal point. The other edges and the total count are left untouched before the
 * auto-save.
 */
fun rightCountHandler(
    rightCount: MutableState<String>, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>,
    sendChannelState: MutableState<HaSendChannel>, autoApply: Boolean, stripName: MutableState<String>, modeState: MutableState<StripMode>,
    startCorner: MutableState<StartCorner?>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>,
    edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (String) -> Unit = { text: String ->
        val digits = text.filter(Char::isDigit)
        rightCount.value = digits
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

// Changing the device type resets the send channel to direct.
fun deviceTypeHandler(
    deviceType: MutableState<DeviceType>, sendChannelState: MutableState<HaSendChannel>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    autoApply: Boolean, stripName: MutableState<String>, modeState: MutableState<StripMode>,
    startCorner: MutableState<StartCorner?>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>,
    edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (DeviceType) -> Unit = { type: DeviceType ->
        deviceType.value = type
        sendChannelState.value = HaSendChannel.DIRECT
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }

/**
 * Stores the chosen send channel and auto-saves. deviceTypeHandler sets the channel back to DIRECT
 * whenever the type changes, so a channel picked here lasts only until the next device type
 * change.
 */
fun sendChannelHandler(
    sendChannelState: MutableState<HaSendChannel>, deviceType: MutableState<DeviceType>, wledPort: MutableState<String>, selectedIndex: MutableState<Int>,
    stripStore: SelectedStripState, stripRepository: DeviceRepository,
    wledLedStart: MutableState<Int>, wledHost: MutableState<String>, ledCountState: MutableState<Int?>, ledCountText: MutableState<String>,
    hueUsername: MutableState<String>, hueLightId: MutableState<String>, outputChannel: MutableState<List<WledBus>>,
    stripPosition: MutableState<StripPosition>,
    topCount: MutableState<String>, bottomCount: MutableState<String>, leftCount: MutableState<String>, rightCount: MutableState<String>,
    autoApply: Boolean, stripName: MutableState<String>, modeState: MutableState<StripMode>,
    startCorner: MutableState<StartCorner?>,
    context: Context, currentStrip: LedStrip?, isEditing: Boolean, viewModel: StripsViewModel, coroutineScope: CoroutineScope,
    draftRepository: DeviceUiDeps, onApplied: () -> Unit,
    wledNameState: MutableState<String>, hueModelState: MutableState<String>, yeelightModelState: MutableState<String>,
    ledTypeState: MutableState<Int?>, chipLabelState: MutableState<String>,
    directionState: MutableState<StripDirection>, cornerState: MutableState<StartCorner>,
    edgeState: MutableState<Boolean>, rotationState: MutableState<ImageRotation>,
    channelFamilyState: MutableState<String>, connectionStatusState: MutableState<String>, connectionErrorState: MutableState<String>,
    draftCallbacks: DeviceDraftFormCallbacks, statusState: MutableState<String>
): (HaSendChannel) -> Unit = { channel: HaSendChannel ->
        sendChannelState.value = channel
        autoSaveStrip(
            context, deviceType, wledPort, selectedIndex, wledLedStart, wledHost, ledCountState, ledCountText,
            hueUsername, hueLightId, outputChannel, stripStore, stripRepository, stripPosition,
            topCount, bottomCount, leftCount, rightCount, sendChannelState, autoApply, stripName, modeState,
            startCorner, currentStrip, isEditing, viewModel, coroutineScope, draftRepository, onApplied,
            wledNameState, hueModelState, yeelightModelState, ledTypeState, chipLabelState,
            directionState, cornerState, edgeState, rotationState,
            channelFamilyState, connectionStatusState, connectionErrorState, statusState, draftCallbacks
        )
    }
