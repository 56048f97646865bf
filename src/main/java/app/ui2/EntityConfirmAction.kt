/*
 * Handles the confirmation of an entity choice, given as three strings: entity id, base and
 * display name. The class is itself the function value and holds every form state holder it needs.
 * On each call it may clear the list selection, then points the form at that entity over VIA_HA
 * and resets position, label, name and segment fields. Finally it passes all states, along with
 * context, view model, scope and store, to autoSaveStrip. Apart from strip, which only decides
 * whether the selection is cleared, the constructor fields are simply forwarded to that call.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import wled.DeviceScope
import wled.WledModeSwitcher
import ambient.ui.launch.DeviceRepository
import ambient.ui.launch.SelectedStripState
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.data.StripsViewModel
import kotlinx.coroutines.CoroutineScope
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.ImageRotation
import com.cytelor.ambient.data.StartCorner
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.network.StripMode
import wled.WledBus

/**
 * This callback runs when an entity is confirmed. It resets the form to send through Home
 * Assistant to that entity, then stores it as other changes are (autoSaveStrip).
 */
class EntityConfirmAction(
    val strip: LedStrip?,
    val listState: SelectedStripState,
    val entityIdState: MutableState<String>,
    val baseState: MutableState<String>,
    val channelState: MutableState<HaSendChannel>,
    val positionState: MutableState<StripPosition>,
    val labelState: MutableState<String>,
    val nameState: MutableState<String>,
    val indexState: MutableState<Int>,
    val countState: MutableState<Int>,
    val displayNameState: MutableState<String>,
    val pendingState: MutableState<DeviceType>,
    val flagState: MutableState<String>,
    val pageState: DeviceRepository,
    val hostState: MutableState<String>,
    val portState: MutableState<String>,
    val protocolState: MutableState<String>,
    val topicState: MutableState<String>,
    val intervalState: MutableState<List<WledBus>>,
    val enabledState: MutableState<String>,
    val brightnessState: MutableState<String>,
    val colorState: MutableState<String>,
    val effectState: MutableState<String>,
    val editMode: Boolean,
    val context: Context,
    val originalStrip: LedStrip?,
    val isNew: Boolean,
    val viewModel: StripsViewModel,
    val scope: CoroutineScope,
    val store: DeviceScope,
    val onDone: () -> Unit,
    val validState: MutableState<StartCorner?>,
    val savingState: MutableState<String>,
    val errorMessageState: MutableState<String>,
    val progressState: MutableState<Int?>,
    val resultState: MutableState<Int?>,
    val selectedState: MutableState<StripDirection>,
    val dialogState: MutableState<StartCorner>,
    val checkedState: MutableState<Boolean>,
    val visibleState: MutableState<ImageRotation>,
    val loadingState: MutableState<String>,
    val savedState: MutableState<StripMode>,
    val channelSender: WledModeSwitcher,
    val finishedState: MutableState<String>,
) : (String, String, String) -> Unit {
    // Arguments are positional: entity id, base, display name. All three are Strings, so the
    // compiler will not catch a swapped order at the call site.
    override fun invoke(entityId: String, base: String, displayName: String) {
        // True only when a strip is being edited, it already sends over VIA_HA, and its haEntityId
        // equals the chosen id. A strip on another channel with the same id still counts as false
        // and gets its selection cleared.
        val isViaHa =
            strip != null &&
                strip.sendChannel == HaSendChannel.VIA_HA &&
                strip.haEntityId == entityId
        // Picking a different entity than the edited strip's own clears the selection
        if (strip != null && !isViaHa) {
            setSelectedStripId(listState, 0.toLong())
        }
        // The writes below must all happen before autoSaveStrip, because that call receives these
        // same state holders and any value it reads should be the new one.
        entityIdState.value = entityId
        baseState.value = base
        channelState.value = HaSendChannel.VIA_HA
        // Any position chosen earlier is dropped, and FULL_AVERAGE becomes the position for an
        // entity-driven strip.
        positionState.value = StripPosition.FULL_AVERAGE
        labelState.value = ""
        nameState.value = ""
        // An index of -1 and a count of 0 leave no segment selected. Other code checks for index
        // >= 0 before using it as a segment.
        indexState.value = -1
        countState.value = 0
        // Fills the display name only when it is blank, so a name the user typed survives. For
        // example, an empty value becomes the entity's displayName, while "Desk" stays "Desk".
        if ((displayNameState.value as String).isBlank()) {
            displayNameState.value = displayName
        }
        autoSaveStrip(
            context,
            pendingState,
            flagState,
            indexState,
            countState,
            hostState,
            resultState,
            portState,
            protocolState,
            topicState,
            intervalState,
            listState,
            pageState,
            positionState,
            enabledState,
            brightnessState,
            colorState,
            effectState,
            channelState,
            editMode,
            displayNameState,
            savedState,
            validState,
            originalStrip,
            isNew,
            viewModel,
            scope,
            store,
            onDone,
            savingState,
            errorMessageState,
            loadingState,
            progressState,
            labelState,
            selectedState,
            dialogState,
            checkedState,
            visibleState,
            nameState,
            entityIdState,
            baseState,
            finishedState,
            channelSender,
        )
    }
}
