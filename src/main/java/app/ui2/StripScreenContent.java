/*
 * Composes the strip screen from three pieces built with the same captured states and hands them
 * to y0.r_2.b, together with colors from the current ColorScheme. The header comes from
 * StripHeaderContentKt.stripDialogTitle for the enabled flag. The content is a ConnectSection
 * wrapped by m1.n_2.d, and the actions are whatever TopBarActionsKt.TopBarActions returns. Every
 * field except enabled goes to both ConnectSection and TopBarActions, each in its own argument
 * order, so both receive the same state objects.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.State;
import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableLongState;

import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.StripsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import wled.DeviceScope;
import wled.WledModeSwitcher;

import y0.j6_2;

public final class StripScreenContent implements Function2 {

    /**
     * Only selects the header through stripDialogTitle. It is not passed to the content or the
     * actions.
     */
    public final boolean enabled;

    /**
     * A read-only State, unlike most of the other captured states, which are MutableState.
     */
    public final State displayMode;

    public final boolean darkMode;

    public final Context context;

    public final LedStrip strip;

    public final boolean connected;

    public final StripsViewModel viewModel;

    public final CoroutineScope scope;

    public final DeviceScope repository;

    public final Function0 onBack;

    public final MutableState hostState;

    public final MutableState portState;

    public final MutableState styleHolder;

    /**
     * The only MutableLongState here. It goes to both builders next to displayMode.
     */
    public final MutableLongState listState;

    public final MutableState colorState;

    public final MutableState speedState;

    public final MutableState effectState;

    public final MutableState segmentState;

    public final MutableState ledCountState;

    public final MutableState directionState;

    public final MutableState positionState;

    public final MutableState cornerState;

    public final MutableState modeState;

    public final MutableState powerState;

    public final MutableState hostInputState;

    public final MutableState portInputState;

    public final MutableState nameInputState;

    public final MutableState ledsInputState;

    public final MutableState offsetState;

    public final MutableState gammaState;

    public final MutableState dimState;

    public final MutableState timerState;

    public final MutableState presetState;

    public final MutableState sceneState;

    public final MutableState reverseState;

    public final MutableState mirrorState;

    public final MutableState lengthState;

    public final MutableState spacingState;

    public final MutableState widthState;

    public final MutableState heightState;

    public final MutableState tagState;

    public final MutableState selectedState;

    /**
     * The switcher is the second-to-last argument for TopBarActions but the last for
     * ConnectSection.
     */
    public final WledModeSwitcher modeSwitcher;

    public final MutableState statusState;

    /**
     * The forty-four parameters map one to one onto fields, in an order that matches neither call
     * in invoke. Adding a state means adding a parameter, a field and an argument in each of the
     * two calls, each in its own position.
     */
    public StripScreenContent(boolean enabled, State displayMode, boolean darkMode, Context context, LedStrip strip, boolean connected, StripsViewModel viewModel, CoroutineScope scope, DeviceScope repository, Function0 onBack, MutableState hostState, MutableState portState, MutableState styleHolder, MutableLongState listState, MutableState colorState, MutableState speedState, MutableState effectState, MutableState segmentState, MutableState ledCountState, MutableState directionState, MutableState positionState, MutableState cornerState, MutableState modeState, MutableState powerState, MutableState hostInputState, MutableState portInputState, MutableState nameInputState, MutableState ledsInputState, MutableState offsetState, MutableState gammaState, MutableState dimState, MutableState timerState, MutableState presetState, MutableState sceneState, MutableState reverseState, MutableState mirrorState, MutableState lengthState, MutableState spacingState, MutableState widthState, MutableState heightState, MutableState tagState, MutableState selectedState, WledModeSwitcher modeSwitcher, MutableState statusState) {
        this.enabled = enabled;
        this.displayMode = displayMode;
        this.darkMode = darkMode;
        this.context = context;
        this.strip = strip;
        this.connected = connected;
        this.viewModel = viewModel;
        this.scope = scope;
        this.repository = repository;
        this.onBack = onBack;
        this.hostState = hostState;
        this.portState = portState;
        this.styleHolder = styleHolder;
        this.listState = listState;
        this.colorState = colorState;
        this.speedState = speedState;
        this.effectState = effectState;
        this.segmentState = segmentState;
        this.ledCountState = ledCountState;
        this.directionState = directionState;
        this.positionState = positionState;
        this.cornerState = cornerState;
        this.modeState = modeState;
        this.powerState = powerState;
        this.hostInputState = hostInputState;
        this.portInputState = portInputState;
        this.nameInputState = nameInputState;
        this.ledsInputState = ledsInputState;
        this.offsetState = offsetState;
        this.gammaState = gammaState;
        this.dimState = dimState;
        this.timerState = timerState;
        this.presetState = presetState;
        this.sceneState = sceneState;
        this.reverseState = reverseState;
        this.mirrorState = mirrorState;
        this.lengthState = lengthState;
        this.spacingState = spacingState;
        this.widthState = widthState;
        this.heightState = heightState;
        this.tagState = tagState;
        this.selectedState = selectedState;
        this.modeSwitcher = modeSwitcher;
        this.statusState = statusState;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        // When shouldExecute returns false, skipToGroupEnd keeps the previous output and none of
        // the three pieces are rebuilt.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            // The header, content and actions are all built before y0.r_2.b runs. They become its
            // first, third and fourth arguments.
            ComposableLambda header = m1.n_2.d(1878777711, StripHeaderContentKt.stripDialogTitle(this.enabled), composer);
            ComposableLambda content = m1.n_2.d(473586033, new ConnectSection(this.context, this.hostState, this.portState, this.styleHolder, this.colorState, this.speedState, this.effectState, this.segmentState, this.ledCountState, this.directionState, this.positionState, this.listState, this.displayMode, this.cornerState, this.modeState, this.powerState, this.hostInputState, this.portInputState, this.nameInputState, this.darkMode, this.ledsInputState, this.offsetState, this.gammaState, this.strip, this.connected, this.viewModel, this.scope, this.repository, this.onBack, this.dimState, this.timerState, this.presetState, this.sceneState, this.reverseState, this.mirrorState, this.lengthState, this.spacingState, this.widthState, this.heightState, this.tagState, this.selectedState, this.statusState, this.modeSwitcher), composer);
            // The cast throws ClassCastException if TopBarActions returns anything other than a
            // ComposableLambda.
            ComposableLambda actions = (ComposableLambda) TopBarActionsKt.TopBarActions(this.context, this.hostState, this.gammaState, this.styleHolder, this.speedState, this.colorState, this.dimState, this.timerState, this.portState, this.effectState, this.segmentState, this.listState, this.displayMode, this.modeState, this.powerState, this.hostInputState, this.portInputState, this.cornerState, this.presetState, this.connected, this.ledsInputState, this.sceneState, this.reverseState, this.strip, this.darkMode, this.viewModel, this.scope, this.repository, this.onBack, this.mirrorState, this.lengthState, this.spacingState, this.widthState, this.heightState, this.tagState, this.selectedState, this.ledCountState, this.directionState, this.positionState, this.nameInputState, this.offsetState, this.modeSwitcher, this.statusState);
            // read kept for the class initialization of j6_2
            float defaultValue = j6_2.a;
            // The background and onBackground colors of the returned scheme go to j6_2.a, and its
            // result becomes the seventh argument, so the screen follows whichever scheme the
            // composition provides.
            androidx.compose.material3.ColorScheme localColors = y0.e4_2.a(composer);
            y0.r_2.b(header, null, content, actions, 0.0F, null, j6_2.a(y0.ColorSchemeColors.background(localColors), y0.ColorSchemeColors.onBackground(localColors), composer, 54), composer, 3462, 178);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
