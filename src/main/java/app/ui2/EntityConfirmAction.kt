package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import wled.DeviceScope
import wled.WledModeSwitcher
import ambient.ui.launch.i3_2
import ambient.ui.launch.j1_2
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.data.StripsViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * This callback runs when an entity is confirmed. It resets the form to send through Home
 * Assistant to that entity, then revalidates.
 */
class EntityConfirmAction(
    val strip: LedStrip?,
    val listState: j1_2,
    val entityIdState: MutableState<Any?>,
    val baseState: MutableState<Any?>,
    val channelState: MutableState<Any?>,
    val positionState: MutableState<Any?>,
    val labelState: MutableState<Any?>,
    val nameState: MutableState<Any?>,
    val indexState: MutableState<Any?>,
    val countState: MutableState<Any?>,
    val displayNameState: MutableState<Any?>,
    val pendingState: MutableState<Any?>,
    val flagState: MutableState<Any?>,
    val pageState: i3_2,
    val hostState: MutableState<Any?>,
    val portState: MutableState<Any?>,
    val protocolState: MutableState<Any?>,
    val topicState: MutableState<Any?>,
    val intervalState: MutableState<Any?>,
    val enabledState: MutableState<Any?>,
    val brightnessState: MutableState<Any?>,
    val colorState: MutableState<Any?>,
    val effectState: MutableState<Any?>,
    val editMode: Boolean,
    val context: Context,
    val originalStrip: LedStrip?,
    val isNew: Boolean,
    val viewModel: StripsViewModel,
    val scope: CoroutineScope,
    val store: DeviceScope,
    val onDone: () -> Unit,
    val validState: MutableState<Any?>,
    val savingState: MutableState<Any?>,
    val errorMessageState: MutableState<Any?>,
    val progressState: MutableState<Any?>,
    val resultState: MutableState<Any?>,
    val selectedState: MutableState<Any?>,
    val dialogState: MutableState<Any?>,
    val checkedState: MutableState<Any?>,
    val visibleState: MutableState<Any?>,
    val loadingState: MutableState<Any?>,
    val savedState: MutableState<Any?>,
    val channelSender: WledModeSwitcher,
    val finishedState: MutableState<Any?>,
) : (String, String, String) -> Unit {
    override fun invoke(entityId: String, base: String, displayName: String) {
        // This is true only when the edited strip already sends through Home Assistant to this
        // same entity. With no strip being edited, the selection is left as it is.
        val isViaHa =
            strip != null &&
                strip.sendChannel == HaSendChannel.VIA_HA &&
                strip.haEntityId == entityId
        // Picking a different entity than the edited strip's own clears the selection
        if (strip != null && !isViaHa) {
            setSelectedStripId(listState, 0.toLong())
        }
        entityIdState.value = entityId
        baseState.value = base
        channelState.value = HaSendChannel.VIA_HA
        // Position, label, name, index and count are reset so that earlier values do not carry
        // over to the new entity. An index of -1 is below every valid index.
        positionState.value = StripPosition.FULL_AVERAGE
        labelState.value = ""
        nameState.value = ""
        indexState.value = -1
        countState.value = 0
        // displayNameState must hold a String. A non-blank name the user has entered is kept, and
        // the entity's name only fills an empty field.
        if ((displayNameState.value as String).isBlank()) {
            displayNameState.value = displayName
        }
        // This call comes after every field is written, so it sees the new entity values rather
        // than the previous ones.
        onFormChanged(
            context,
            pendingState,
            flagState,
            indexState,
            labelState,
            countState,
            hostState,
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
            entityIdState,
            baseState,
            validState,
            originalStrip,
            isNew,
            viewModel,
            scope,
            store,
            onDone,
            savingState,
            errorMessageState,
            displayNameState,
            progressState,
            resultState,
            selectedState,
            dialogState,
            checkedState,
            visibleState,
            nameState,
            loadingState,
            savedState,
            finishedState,
            channelSender,
        )
    }
}
