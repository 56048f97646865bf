/*
 * Draws an action button inside Compose and supplies its click handler. invoke skips its body when
 * Compose reports nothing to redo. Otherwise it checks nine of the captured values against the
 * composer and reuses the remembered ConnectClickAction when none has changed. If one has, it
 * builds and stores a new handler from every captured value. The handler then goes to
 * ClickableComposables.actionButton, with content from ConnectSectionLambdas.buttonContent. The
 * state holders are passed by reference, so the handler sees later writes to them without being
 * rebuilt.
 */
package app.ui2;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.State;

import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.StripsViewModel;

import controls.ClickableComposables;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import wled.DeviceScope;
import wled.WledModeSwitcher;

public final class ConnectSection implements Function2 {
    /**
     * These captured values are used only to build the click handler. Nine of them are also
     * compared for change before the remembered handler is reused.
     */
    public final State $sheetState;
    public final boolean $debugEnabled;
    public final Context $context;
    public final LedStrip $strip;
    public final boolean $isNewStrip;
    public final StripsViewModel $viewModel;
    public final CoroutineScope $scope;
    public final DeviceScope $navigator;
    public final Function0 $onDone;
    public final MutableState $gammaState;
    public final MutableState $dimState;
    public final MutableState $timerState;
    public final MutableLongState $listState;
    public final MutableState $presetState;
    public final MutableState $sceneState;
    public final MutableState $reverseState;
    public final MutableState $mirrorState;
    public final MutableState $lengthState;
    public final MutableState $spacingState;
    public final MutableState $widthState;
    public final MutableState $heightState;
    public final MutableState $tagState;
    public final MutableState $hostInputState;
    public final MutableState $portInputState;
    public final MutableState $nameInputState;
    public final MutableState $ledsInputState;
    public final MutableState $nameState;
    public final MutableState $hostState;
    public final MutableState $portState;
    public final MutableState $offsetState;
    public final MutableState $colorState;
    public final MutableState $modeState;
    public final MutableState $speedState;
    public final MutableState $effectState;
    public final MutableState $segmentState;
    public final MutableState $ledCountState;
    public final MutableState $zoneState;
    public final MutableState $groupState;
    public final MutableState $paletteState;
    public final MutableState $intensityState;
    public final MutableState $errorState;
    public final WledModeSwitcher $modeSwitcher;
    public final MutableState $selectedState;

    /**
     * Parameters arrive in an order unlike both the field order and ConnectClickAction's order.
     * Many of them share the type MutableState, so two swapped arguments still compile and wire
     * the wrong state.
     */
    public ConnectSection(Context context, MutableState gammaState, MutableState dimState, MutableState timerState,
            MutableState presetState, MutableState sceneState, MutableState reverseState, MutableState mirrorState,
            MutableState lengthState, MutableState spacingState, MutableState widthState, MutableLongState listState,
            State sheetState, MutableState heightState, MutableState tagState,
            MutableState hostInputState, MutableState portInputState, MutableState nameInputState,
            MutableState ledsInputState, boolean debugEnabled, MutableState nameState, MutableState hostState,
            MutableState portState, LedStrip strip, boolean isNewStrip, StripsViewModel viewModel,
            CoroutineScope scope, DeviceScope navigator, Function0 onDone, MutableState offsetState,
            MutableState colorState, MutableState modeState, MutableState speedState, MutableState effectState,
            MutableState segmentState, MutableState ledCountState, MutableState zoneState, MutableState groupState,
            MutableState paletteState, MutableState intensityState, MutableState errorState,
            MutableState selectedState, WledModeSwitcher modeSwitcher) {
        this.$sheetState = sheetState;
        this.$debugEnabled = debugEnabled;
        this.$context = context;
        this.$strip = strip;
        this.$isNewStrip = isNewStrip;
        this.$viewModel = viewModel;
        this.$scope = scope;
        this.$navigator = navigator;
        this.$onDone = onDone;
        this.$gammaState = gammaState;
        this.$dimState = dimState;
        this.$timerState = timerState;
        this.$listState = listState;
        this.$presetState = presetState;
        this.$sceneState = sceneState;
        this.$reverseState = reverseState;
        this.$mirrorState = mirrorState;
        this.$lengthState = lengthState;
        this.$spacingState = spacingState;
        this.$widthState = widthState;
        this.$heightState = heightState;
        this.$tagState = tagState;
        this.$hostInputState = hostInputState;
        this.$portInputState = portInputState;
        this.$nameInputState = nameInputState;
        this.$ledsInputState = ledsInputState;
        this.$nameState = nameState;
        this.$hostState = hostState;
        this.$portState = portState;
        this.$offsetState = offsetState;
        this.$colorState = colorState;
        this.$modeState = modeState;
        this.$speedState = speedState;
        this.$effectState = effectState;
        this.$segmentState = segmentState;
        this.$ledCountState = ledCountState;
        this.$zoneState = zoneState;
        this.$groupState = groupState;
        this.$paletteState = paletteState;
        this.$intensityState = intensityState;
        this.$errorState = errorState;
        this.$modeSwitcher = modeSwitcher;
        this.$selectedState = selectedState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = (Integer) obj2;
        // Under Compose's changed-bit convention, low two bits equal to 2 mean the inputs are
        // known to be unchanged. shouldExecute then lets the composer skip, and the else branch
        // jumps past the group.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Recreate the click handler only when one of its captured inputs changed
            boolean invalid = composer.changed(this.$sheetState);
            // The non-short-circuit | runs every changed call. The composer needs this so that it
            // records one slot per value in the same order on each pass.
            invalid = invalid | composer.changed(this.$debugEnabled);
            // changedInstance compares by identity, while changed compares by equality. So a new
            // but equal strip or onDone does not count as a change, but a new context, view model,
            // scope or navigator does.
            invalid = invalid | composer.changedInstance(this.$context);
            invalid = invalid | composer.changed(this.$strip);
            invalid = invalid | composer.changed(this.$isNewStrip);
            invalid = invalid | composer.changedInstance(this.$viewModel);
            invalid = invalid | composer.changedInstance(this.$scope);
            invalid = invalid | composer.changedInstance(this.$navigator);
            invalid = invalid | composer.changed(this.$onDone);
            // Reads the slot this group stored on an earlier pass. On the first pass it is
            // Composer.Companion.getEmpty(), which forces a handler to be created.
            Object onClick = composer.rememberedValue();
            // Both conditions matter: a changed input forces a new handler even when one is
            // stored, and an empty slot forces one even when nothing changed.
            if (invalid || onClick == Composer.Companion.getEmpty()) {
                // Every captured value goes in, including those not checked above. The arguments
                // are positional and must follow ConnectClickAction's constructor order.
                ConnectClickAction action = new ConnectClickAction(this.$navigator, this.$onDone, this.$gammaState,
                        this.$dimState, this.$timerState, this.$listState, this.$sheetState, this.$presetState,
                        this.$sceneState, this.$reverseState, this.$mirrorState, this.$lengthState,
                        this.$spacingState, this.$widthState, this.$heightState, this.$tagState,
                        this.$hostInputState, this.$portInputState, this.$nameInputState, this.$debugEnabled,
                        this.$ledsInputState, this.$nameState, this.$hostState, this.$context, this.$strip,
                        this.$isNewStrip, this.$viewModel, this.$scope, this.$portState, this.$offsetState,
                        this.$colorState, this.$modeState, this.$speedState, this.$effectState,
                        this.$segmentState, this.$ledCountState, this.$zoneState, this.$groupState,
                        this.$paletteState, this.$intensityState, this.$errorState, this.$modeSwitcher,
                        this.$selectedState);
                // Storing the new handler lets the next pass reuse it unless a checked value
                // changes.
                composer.updateRememberedValue(action);
                onClick = action;
            }
            // The remembered value is cast back to Function0 because rememberedValue returns
            // Object.
            ClickableComposables.actionButton((Function0) onClick, null, false, null, null,
                    ConnectSectionLambdas.buttonContent, composer, 1572864, 62);
        } else {
            // Leaves the previously drawn button in place without running the body again.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

}
