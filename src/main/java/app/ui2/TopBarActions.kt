/*
 * Builds the top app bar's action row as a composable lambda. The lambda reads the device type
 * each time it composes and emits one text button only for WLED devices; for any other type the
 * row stays empty. A click passes the strip, the view model, the scope, the editor, the preview,
 * the done callback and every editor state holder to a new StripScreenAction and runs it at once.
 */
package app.ui2

import android.content.Context

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.license.ui.tvFocusHighlight
import wled.DeviceScope
import wled.WledModeSwitcher
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripsViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * TopAppBar eylemleri: yalnızca WLED cihazlarında buton gösterir.
 */
internal fun TopBarActions(
    context: Context,
    deviceTypeState: MutableState<DeviceType>,
    nameState: MutableState<*>,
    hostState: MutableState<*>,
    ledCountState: MutableState<*>,
    positionState: MutableState<*>,
    topLedsState: MutableState<*>,
    rightLedsState: MutableState<*>,
    bottomLedsState: MutableState<*>,
    leftLedsState: MutableState<*>,
    totalLedsState: MutableState<*>,
    brightnessState: MutableLongState,
    stripsState: State<*>,
    colorOrderState: MutableState<*>,
    reversedState: MutableState<*>,
    startCornerState: MutableState<*>,
    segmentStartState: MutableState<*>,
    segmentEndState: MutableState<*>,
    iconState: MutableState<*>,
    isNewStrip: Boolean,
    placementState: MutableState<*>,
    orientationState: MutableState<*>,
    groupState: MutableState<*>,
    strip: LedStrip?,
    actionsEnabled: Boolean,
    viewModel: StripsViewModel,
    scope: CoroutineScope,
    stripEditor: DeviceScope,
    onDone: () -> Unit,
    micEnabledState: MutableState<*>,
    micGainState: MutableState<*>,
    micThresholdState: MutableState<*>,
    micSmoothingState: MutableState<*>,
    micNoiseState: MutableState<*>,
    soundSourceState: MutableState<*>,
    effectState: MutableState<*>,
    paletteState: MutableState<*>,
    speedState: MutableState<*>,
    intensityState: MutableState<*>,
    errorState: MutableState<*>,
    savingState: MutableState<*>,
    stripPreview: WledModeSwitcher,
    dialogState: MutableState<*>,
): @Composable RowScope.() -> Unit = {
    if (deviceTypeState.value == DeviceType.WLED) {
        val modifier = Modifier.tvFocusHighlight(8.dp)
        // Remember is keyed on stripsState and the non-state arguments only. The other holders are
        // not keys, so the lambda keeps the holder objects it captured first and passes the
        // holders themselves, not their values.
        val onClick: () -> Unit = remember(stripsState, context, strip, isNewStrip, viewModel, scope, stripEditor, onDone) {
            {
                // A fresh StripScreenAction is built on every click and invoked right away. The
                // argument order must match its constructor, and the trailing 0 is passed as its
                // last argument.
                StripScreenAction(
                    context, strip, isNewStrip, viewModel, scope, stripEditor, onDone, nameState, brightnessState,
                    stripsState, hostState, ledCountState, positionState, deviceTypeState, topLedsState,
                    rightLedsState, bottomLedsState, leftLedsState, totalLedsState, colorOrderState, reversedState,
                    startCornerState, segmentStartState, segmentEndState, iconState, placementState,
                    orientationState, groupState, micEnabledState, micGainState, micThresholdState,
                    micSmoothingState, micNoiseState, soundSourceState, effectState, paletteState, speedState,
                    intensityState, errorState, savingState, stripPreview, dialogState, 0,
                ).invoke()
            }
        }
        // actionsEnabled turns the button on or off without hiding it, and the label content comes
        // from SaveButtonLabel(-1).
        TextButton(
            onClick = onClick,
            modifier = modifier,
            enabled = actionsEnabled,
            content = SaveButtonLabel(-1),
        )
    }
}
