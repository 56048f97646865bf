/*
 * Renders the strip-position part of a strip settings screen as a Compose lambda. invoke reads the
 * current values from the captured state holders and draws a position section first. It adds an
 * edge-direction picker for the four edge positions, a block of selectors and fields for TV_BACK,
 * and a mode button when the device type is WLED. Each interactive part gets a handler built by
 * StripSettingsHandlerKt or StripScreenAction from nearly all the shared holders, and the handler
 * is cached in the composition so it is rebuilt only when a key input changes. The order of
 * remember calls and replace groups inside each branch must stay fixed, because the composer
 * matches remembered slots by position.
 */
package app.ui2;

import androidx.compose.runtime.State;
import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import com.cytelor.ambient.data.DeviceType;
import com.cytelor.ambient.data.ImageRotation;
import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.StartCorner;
import com.cytelor.ambient.data.StripDirection;
import com.cytelor.ambient.data.StripPosition;
import com.cytelor.ambient.data.StripsViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import wled.DeviceScope;
import wled.WledModeSwitcher;

/**
 * Holds every captured value as a final field and implements Function2 so Compose can call invoke
 * with a Composer and an int of change flags; the fields are set once in the constructor and never
 * reassigned.
 */
public final class StripSettingsContent4 implements Function2 {
    /**
     * The only plain read-only State here; it is never read in invoke, but it is a cache key for
     * every handler and is passed to each handler and to the WLED action.
     */
    public final State $stripEditor$delegate;
    /**
     * Used as a cache key and handler argument for every section except the WLED action, which
     * neither receives it nor lists it among its keys.
     */
    public final boolean $isActive;
    public final Context $context;
    public final LedStrip $strip;
    /**
     * When true, hides the edge picker and the TV_BACK number, direction and rotation selectors.
     * The start corner selector and the four text fields still render; the flag is also passed
     * into every handler.
     */
    public final boolean $isReadOnly;
    public final StripsViewModel $viewModel;
    public final CoroutineScope $scope;
    public final DeviceScope $callbacks;
    public final Function0 $onClick;
    /**
     * Supplies contentPadding, itemSpacing and cardCornerRadius, which are forwarded in that order
     * to each section; contentPadding also feeds the WLED button modifier.
     */
    public final EditLayoutSpec $layoutSpec;
    /**
     * Read only for the WLED mode button and never used as a cache key, so a change in it does not
     * rebuild any handler.
     */
    public final boolean $isLoading;
    /**
     * Decides which branches render: one of the four edges enables the edge picker, and TV_BACK
     * enables the TV block.
     */
    public final MutableState $position$delegate;
    public final MutableState $selectedIndex$delegate;
    /**
     * Only the list size is used in invoke; the holder itself is handed to handlers.
     */
    public final MutableState $strips$delegate;
    public final MutableState $selectedId$delegate;
    public final MutableState $ledStart$delegate;
    public final MutableState $ledCount$delegate;
    public final MutableState $deviceType$delegate;
    /**
     * A long-valued holder that invoke never reads; it is only passed to handlers and to the WLED
     * action.
     */
    public final MutableLongState $panelState;
    public final MutableState $gridAlignment$delegate;
    public final MutableState $ledOffset$delegate;
    public final MutableState $e1$delegate;
    public final MutableState $e2$delegate;
    public final MutableState $effectName$delegate;
    public final MutableState $effectId$delegate;
    public final MutableState $tvInputLabel$delegate;
    public final MutableState $inputLabel$delegate;
    public final MutableState $edidLabel$delegate;
    public final MutableState $portLabel$delegate;
    public final MutableState $inputSupport$delegate;
    public final MutableState $deviceId$delegate;
    public final MutableState $endpoint$delegate;
    public final MutableState $hdmiInputId$delegate;
    public final MutableState $padding$delegate;
    public final MutableState $gap$delegate;
    public final MutableState $centerGap$delegate;
    public final MutableState $direction$delegate;
    public final MutableState $startCorner$delegate;
    public final MutableState $reversed$delegate;
    public final MutableState $imageRotation$delegate;
    public final MutableState $horizontalRows$delegate;
    public final MutableState $verticalCols$delegate;
    public final MutableState $ledSequence$delegate;
    /**
     * Not a cache key; it is passed to every handler and to the action as the instance current
     * when each one is built.
     */
    public final WledModeSwitcher $modeSwitcher;
    public final MutableState $wallPlacementSide$delegate;

    /**
     * Stores every argument unchanged with no checks, so null holders would fail only when invoke
     * first reads them.
     */
    public StripSettingsContent4(State stripEditor, boolean isActive, Context context, LedStrip ledStrip, boolean isReadOnly, StripsViewModel stripsViewModel, CoroutineScope coroutineScope, DeviceScope deviceScope, Function0 onClick, EditLayoutSpec layoutSpec, boolean isLoading, MutableState position, MutableState selectedIndex, MutableState strips, MutableState selectedId, MutableState ledStart, MutableState ledCount, MutableState deviceType, MutableLongState panelState, MutableState gridAlignment, MutableState ledOffset, MutableState e1, MutableState e2, MutableState effectName, MutableState effectId, MutableState tvInputLabel, MutableState inputLabel, MutableState edidLabel, MutableState portLabel, MutableState inputSupport, MutableState deviceId, MutableState endpoint, MutableState hdmiInputId, MutableState padding, MutableState gap, MutableState centerGap, MutableState direction, MutableState startCorner, MutableState reversed, MutableState imageRotation, MutableState horizontalRows, MutableState verticalCols, MutableState ledSequence, WledModeSwitcher modeSwitcher, MutableState wallPlacementSide) {
        this.$stripEditor$delegate = stripEditor;
        this.$isActive = isActive;
        this.$context = context;
        this.$strip = ledStrip;
        this.$isReadOnly = isReadOnly;
        this.$viewModel = stripsViewModel;
        this.$scope = coroutineScope;
        this.$callbacks = deviceScope;
        this.$onClick = onClick;
        this.$layoutSpec = layoutSpec;
        this.$isLoading = isLoading;
        this.$position$delegate = position;
        this.$selectedIndex$delegate = selectedIndex;
        this.$strips$delegate = strips;
        this.$selectedId$delegate = selectedId;
        this.$ledStart$delegate = ledStart;
        this.$ledCount$delegate = ledCount;
        this.$deviceType$delegate = deviceType;
        this.$panelState = panelState;
        this.$gridAlignment$delegate = gridAlignment;
        this.$ledOffset$delegate = ledOffset;
        this.$e1$delegate = e1;
        this.$e2$delegate = e2;
        this.$effectName$delegate = effectName;
        this.$effectId$delegate = effectId;
        this.$tvInputLabel$delegate = tvInputLabel;
        this.$inputLabel$delegate = inputLabel;
        this.$edidLabel$delegate = edidLabel;
        this.$portLabel$delegate = portLabel;
        this.$inputSupport$delegate = inputSupport;
        this.$deviceId$delegate = deviceId;
        this.$endpoint$delegate = endpoint;
        this.$hdmiInputId$delegate = hdmiInputId;
        this.$padding$delegate = padding;
        this.$gap$delegate = gap;
        this.$centerGap$delegate = centerGap;
        this.$direction$delegate = direction;
        this.$startCorner$delegate = startCorner;
        this.$reversed$delegate = reversed;
        this.$imageRotation$delegate = imageRotation;
        this.$horizontalRows$delegate = horizontalRows;
        this.$verticalCols$delegate = verticalCols;
        this.$ledSequence$delegate = ledSequence;
        this.$modeSwitcher = modeSwitcher;
        this.$wallPlacementSide$delegate = wallPlacementSide;
    }

    /**
     * Runs one composition pass. It first checks whether the body may be skipped and then reads
     * state. It then emits each section in a fixed order: position, edge picker, TV_BACK block,
     * WLED button. Every section that takes input gets a handler cached in its own remembered
     * slot.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = (Integer) obj2;
        // When the low two bits of changed equal 2, the first argument is false and the composer
        // may skip the body. For example, changed 2 gives (2 & 3) == 2, which allows a skip, while
        // 0, 1 or 3 force execution. skipToGroupEnd then keeps the output of the previous pass.
        if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        MutableState position = this.$position$delegate;
        StripPosition stripPosition = (StripPosition) position.getValue();
        MutableState selectedIndex = this.$selectedIndex$delegate;
        // The bus index and the LED start are read through StripEditorKt helpers rather than by
        // casting getValue, unlike position and selectedId.
        int busIndex = StripEditorKt.readBusIndex(selectedIndex);
        MutableState strips = this.$strips$delegate;
        // Only a count above one counts as multiple: an empty list or a single strip both give
        // false.
        boolean hasMultipleStrips = ((List) strips.getValue()).size() > 1;
        MutableState selectedId = this.$selectedId$delegate;
        Integer selectedIdValue = (Integer) selectedId.getValue();
        MutableState ledStart = this.$ledStart$delegate;
        int ledStartValue = StripEditorKt.readLedStart(ledStart);
        State stripEditor = this.$stripEditor$delegate;
        boolean isActive = this.$isActive;
        Context context = this.$context;
        LedStrip strip = this.$strip;
        boolean isReadOnly = this.$isReadOnly;
        StripsViewModel viewModel = this.$viewModel;
        CoroutineScope scope = this.$scope;
        DeviceScope callbacks = this.$callbacks;
        Function0 onClick = this.$onClick;
        // Uses non-short-circuit | so every changed call runs on each pass. Each call records its
        // value in the composition, and skipping some would shift later slots and mismatch the
        // stored comparisons.
        boolean keysChanged = composer.changed(stripEditor) | composer.changed(isActive) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
        // Reads the slot that belongs to the position handler; this read must happen on every
        // pass, even when the handler is then rebuilt, so later remember calls stay aligned.
        Object remembered = composer.rememberedValue();
        MutableState ledCount = this.$ledCount$delegate;
        MutableState deviceType = this.$deviceType$delegate;
        MutableLongState panelState = this.$panelState;
        MutableState gridAlignment = this.$gridAlignment$delegate;
        MutableState ledOffset = this.$ledOffset$delegate;
        MutableState e1 = this.$e1$delegate;
        MutableState e2 = this.$e2$delegate;
        MutableState effectName = this.$effectName$delegate;
        MutableState effectId = this.$effectId$delegate;
        MutableState tvInputLabel = this.$tvInputLabel$delegate;
        MutableState inputLabel = this.$inputLabel$delegate;
        MutableState edidLabel = this.$edidLabel$delegate;
        MutableState portLabel = this.$portLabel$delegate;
        MutableState inputSupport = this.$inputSupport$delegate;
        MutableState deviceId = this.$deviceId$delegate;
        MutableState endpoint = this.$endpoint$delegate;
        MutableState hdmiInputId = this.$hdmiInputId$delegate;
        MutableState padding = this.$padding$delegate;
        MutableState gap = this.$gap$delegate;
        MutableState centerGap = this.$centerGap$delegate;
        MutableState direction = this.$direction$delegate;
        MutableState startCorner = this.$startCorner$delegate;
        MutableState reversed = this.$reversed$delegate;
        MutableState imageRotation = this.$imageRotation$delegate;
        MutableState horizontalRows = this.$horizontalRows$delegate;
        MutableState verticalCols = this.$verticalCols$delegate;
        MutableState ledSequence = this.$ledSequence$delegate;
        WledModeSwitcher modeSwitcher = this.$modeSwitcher;
        MutableState wallPlacementSide = this.$wallPlacementSide$delegate;
        // Sentinel returned by rememberedValue for a slot that has never been written, which
        // forces the first pass to build each handler.
        Object empty = Composer.Companion.getEmpty();
        // Handlers are remembered and only rebuilt when one of the captured inputs changes
        if (keysChanged || remembered == empty) {
            // The state holders themselves are not cache keys; only the nine inputs checked above
            // trigger a rebuild. A rebuilt handler is written back so the next pass finds it in
            // the same slot.
            Function1 handler = StripSettingsHandlerKt.stripPositionHandler(position, selectedId, ledCount, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, endpoint, hdmiInputId, strips, effectName, effectId, tvInputLabel, inputLabel, isActive, portLabel, padding, gap, context, strip, isReadOnly, viewModel, scope, callbacks, onClick, centerGap, horizontalRows, verticalCols, ledSequence, ledOffset, e1, direction, startCorner, reversed, imageRotation, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide);
            composer.updateRememberedValue(handler);
            remembered = handler;
        }
        // The cast holds because this slot is only ever written with the Function1 built just
        // above.
        Function1 function1 = (Function1) remembered;
        EditLayoutSpec layoutSpec = this.$layoutSpec;
        // The position section receives unwrapped values plus the handler. The trailing 0 passes
        // no change information, so the callee compares its own inputs.
        StripEditorKt.StripPositionSection(stripPosition, busIndex, hasMultipleStrips, selectedIdValue, ledStartValue, function1, layoutSpec.contentPadding, layoutSpec.itemSpacing, layoutSpec.cardCornerRadius, composer, 0);
        // position is read again for each comparison, and any value other than the four edges,
        // including TV_BACK or null, takes the empty branch.
        if ((StripPosition) position.getValue() != StripPosition.TOP
                && (StripPosition) position.getValue() != StripPosition.BOTTOM
                && (StripPosition) position.getValue() != StripPosition.LEFT
                && (StripPosition) position.getValue() != StripPosition.RIGHT) {
            // Emits an empty group with its own key so the slot layout differs cleanly from the
            // edge branch and switching position replaces the group instead of reusing mismatched
            // slots.
            composer.startReplaceGroup(219418002);
            composer.endReplaceGroup();
        } else {
            composer.startReplaceGroup(218537726);
            // A nested group separates the editable picker from the read-only case, so toggling
            // isReadOnly swaps only this inner group.
            if (!isReadOnly) {
                composer.startReplaceGroup(218629424);
                StripPosition edgePosition = (StripPosition) position.getValue();
                boolean isReversed = (Boolean) reversed.getValue();
                // Same nine keys as the position handler but checked against a separate slot, so
                // each handler is cached and invalidated on its own.
                boolean edgeChanged = composer.changed(stripEditor) | composer.changed(isActive) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
                Object edgeRemembered = composer.rememberedValue();
                if (edgeChanged || edgeRemembered == empty) {
                    // The reversed holder goes first; the rest of the shared holders follow in the
                    // order this handler expects, which differs from the other handlers.
                    Function1 handler = StripSettingsHandlerKt.edgeReversedHandler(reversed, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, selectedId, ledCount, endpoint, hdmiInputId, strips, position, effectName, effectId, tvInputLabel, inputLabel, isActive, portLabel, padding, context, strip, isReadOnly, viewModel, scope, callbacks, onClick, gap, centerGap, horizontalRows, verticalCols, ledSequence, ledOffset, e1, direction, startCorner, imageRotation, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide);
                    composer.updateRememberedValue(handler);
                    edgeRemembered = handler;
                }
                Function1 function12 = (Function1) edgeRemembered;
                int contentPadding = layoutSpec.contentPadding;
                int itemSpacing = layoutSpec.itemSpacing;
                // The third layout value is cardCornerRadius, kept in a local named labelSize but
                // passed in the same position as every other section's third value.
                int labelSize = layoutSpec.cardCornerRadius;
                // Shows the current edge and whether it is reversed, and reports changes through
                // the cached edge handler.
                StripEditorKt.EdgeDirectionPicker(edgePosition, isReversed, function12, contentPadding, itemSpacing, labelSize, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(219400146);
                composer.endReplaceGroup();
            }
            composer.endReplaceGroup();
        }
        // Checked independently of the edge test above, but the two conditions cannot both hold,
        // so at most one of the two blocks adds controls in a pass.
        if ((StripPosition) position.getValue() == StripPosition.TV_BACK) {
            composer.startReplaceGroup(219662127);
            if (!isReadOnly) {
                composer.startReplaceGroup(219648952);
                // The selector shows the selectedId value, and its handler comes from
                // tvSizeSpecHandler, which takes context first and the selectedId holder second.
                Integer inputId = (Integer) selectedId.getValue();
                // Same nine inputs as the other caches, with context checked first; since all are
                // ORed together, the order does not change the result.
                boolean inputChanged = composer.changedInstance(context) | composer.changed(stripEditor) | composer.changed(isActive) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
                Object inputRemembered = composer.rememberedValue();
                if (inputChanged || inputRemembered == empty) {
                    Function1 handler = StripSettingsHandlerKt.tvSizeSpecHandler(context, selectedId, ledCount, effectName, effectId, tvInputLabel, inputLabel, wallPlacementSide, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, endpoint, hdmiInputId, strips, position, isActive, portLabel, padding, gap, strip, isReadOnly, viewModel, scope, callbacks, onClick, centerGap, horizontalRows, verticalCols, ledSequence, ledOffset, e1, direction, startCorner, reversed, imageRotation, e2, edidLabel, inputSupport, modeSwitcher);
                    composer.updateRememberedValue(handler);
                    inputRemembered = handler;
                }
                SettingSelectors.numberSelector(inputId, (Function1) inputRemembered, layoutSpec.contentPadding, layoutSpec.itemSpacing, layoutSpec.cardCornerRadius, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(222134098);
                composer.endReplaceGroup();
            }
            // Each editable selector has its own isReadOnly check and group key, so every selector
            // keeps a stable slot whether or not the others are shown.
            if (!isReadOnly) {
                composer.startReplaceGroup(222250348);
                // The direction holder is read for display, and the same holder is passed first to
                // directionHandler.
                StripDirection stripDirection = (StripDirection) direction.getValue();
                boolean directionChanged = composer.changed(stripEditor) | composer.changed(isActive) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
                Object directionRemembered = composer.rememberedValue();
                if (directionChanged || directionRemembered == empty) {
                    Function1 handler = StripSettingsHandlerKt.directionHandler(direction, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, selectedId, ledCount, endpoint, hdmiInputId, strips, position, effectName, effectId, tvInputLabel, inputLabel, isActive, portLabel, padding, context, strip, isReadOnly, viewModel, scope, callbacks, onClick, gap, centerGap, horizontalRows, verticalCols, ledSequence, ledOffset, e1, startCorner, reversed, imageRotation, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide);
                    composer.updateRememberedValue(handler);
                    directionRemembered = handler;
                }
                SettingSelectors.stripDirectionSelector(stripDirection, (Function1) directionRemembered, layoutSpec.contentPadding, layoutSpec.itemSpacing, layoutSpec.cardCornerRadius, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(222932658);
                composer.endReplaceGroup();
            }
            if (!isReadOnly) {
                composer.startReplaceGroup(223049125);
                // The rotation holder is read for display and passed first to rotationHandler.
                ImageRotation rotation = (ImageRotation) imageRotation.getValue();
                boolean rotationChanged = composer.changed(stripEditor) | composer.changed(isActive) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
                Object rotationRemembered = composer.rememberedValue();
                if (rotationChanged || rotationRemembered == empty) {
                    Function1 handler = StripSettingsHandlerKt.rotationHandler(imageRotation, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, selectedId, ledCount, endpoint, hdmiInputId, strips, position, effectName, effectId, tvInputLabel, inputLabel, isActive, portLabel, padding, context, strip, isReadOnly, viewModel, scope, callbacks, onClick, gap, centerGap, horizontalRows, verticalCols, ledSequence, ledOffset, e1, direction, startCorner, reversed, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide);
                    composer.updateRememberedValue(handler);
                    rotationRemembered = handler;
                }
                SettingSelectors.imageRotationSelector(rotation, (Function1) rotationRemembered, layoutSpec.contentPadding, layoutSpec.itemSpacing, layoutSpec.cardCornerRadius, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(223738162);
                composer.endReplaceGroup();
            }
            // The start corner selector is outside any isReadOnly check, so it renders and keeps
            // its handler even in read-only mode.
            StartCorner corner = (StartCorner) startCorner.getValue();
            boolean cornerChanged = composer.changed(stripEditor) | composer.changed(isActive) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
            Object cornerRemembered = composer.rememberedValue();
            if (cornerChanged || cornerRemembered == empty) {
                Function1 handler = StripSettingsHandlerKt.startCornerHandler(startCorner, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, selectedId, ledCount, endpoint, hdmiInputId, strips, position, effectName, effectId, tvInputLabel, inputLabel, isActive, portLabel, padding, context, strip, isReadOnly, viewModel, scope, callbacks, onClick, gap, centerGap, horizontalRows, verticalCols, ledSequence, ledOffset, e1, direction, reversed, imageRotation, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide);
                composer.updateRememberedValue(handler);
                cornerRemembered = handler;
            }
            SettingSelectors.startCornerSelector(corner, (Function1) cornerRemembered, layoutSpec.contentPadding, layoutSpec.itemSpacing, layoutSpec.cardCornerRadius, composer, 0);
            // All four strings and selectedId are read before the four handlers are built, and
            // these values are passed to the field below.
            String effectNameValue = (String) effectName.getValue();
            String effectIdValue = (String) effectId.getValue();
            String tvInputLabelValue = (String) tvInputLabel.getValue();
            String inputLabelValue = (String) inputLabel.getValue();
            Integer selectedInputId = (Integer) selectedId.getValue();
            boolean effectNameChanged = composer.changed(stripEditor) | composer.changed(isActive) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
            Object effectNameRemembered = composer.rememberedValue();
            if (effectNameChanged || effectNameRemembered == empty) {
                // topCountHandler takes the effectName holder first; each of the four count
                // handlers below takes its own holder first, then the remaining shared holders.
                effectNameRemembered = StripSettingsHandlerKt.topCountHandler(effectName, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, selectedId, ledCount, endpoint, hdmiInputId, strips, position, effectId, tvInputLabel, inputLabel, portLabel, isActive, padding, gap, centerGap, context, strip, isReadOnly, viewModel, scope, callbacks, onClick, horizontalRows, verticalCols, ledSequence, ledOffset, e1, direction, startCorner, reversed, imageRotation, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide);
                composer.updateRememberedValue(effectNameRemembered);
            }
            // Four consecutive remember calls follow, one per count handler, each in a fixed slot
            // order that must not be rearranged.
            Function1 function13 = (Function1) effectNameRemembered;
            boolean effectIdChanged = composer.changed(stripEditor) | composer.changed(isActive) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
            Object effectIdRemembered = composer.rememberedValue();
            if (effectIdChanged || effectIdRemembered == empty) {
                // bottomCountHandler receives the effectId holder first.
                effectIdRemembered = StripSettingsHandlerKt.bottomCountHandler(effectId, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, selectedId, ledCount, endpoint, hdmiInputId, strips, position, effectName, tvInputLabel, inputLabel, portLabel, isActive, padding, gap, centerGap, context, strip, isReadOnly, viewModel, scope, callbacks, onClick, horizontalRows, verticalCols, ledSequence, ledOffset, e1, direction, startCorner, reversed, imageRotation, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide);
                composer.updateRememberedValue(effectIdRemembered);
            }
            Function1 function14 = (Function1) effectIdRemembered;
            boolean tvInputLabelChanged = composer.changed(stripEditor) | composer.changed(isActive) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
            Object tvInputLabelRemembered = composer.rememberedValue();
            if (tvInputLabelChanged || tvInputLabelRemembered == empty) {
                // leftCountHandler receives the tvInputLabel holder first.
                tvInputLabelRemembered = StripSettingsHandlerKt.leftCountHandler(tvInputLabel, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, selectedId, ledCount, endpoint, hdmiInputId, strips, position, effectName, effectId, inputLabel, portLabel, isActive, padding, gap, centerGap, context, strip, isReadOnly, viewModel, scope, callbacks, onClick, horizontalRows, verticalCols, ledSequence, ledOffset, e1, direction, startCorner, reversed, imageRotation, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide);
                composer.updateRememberedValue(tvInputLabelRemembered);
            }
            Function1 function15 = (Function1) tvInputLabelRemembered;
            boolean inputLabelChanged = composer.changed(stripEditor) | composer.changed(isActive) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
            Object inputLabelRemembered = composer.rememberedValue();
            if (inputLabelChanged || inputLabelRemembered == empty) {
                // rightCountHandler receives the inputLabel holder first.
                Function1 handler = StripSettingsHandlerKt.rightCountHandler(inputLabel, deviceType, deviceId, selectedIndex, panelState, stripEditor, ledStart, gridAlignment, selectedId, ledCount, endpoint, hdmiInputId, strips, position, effectName, effectId, tvInputLabel, portLabel, isActive, padding, gap, centerGap, context, strip, isReadOnly, viewModel, scope, callbacks, onClick, horizontalRows, verticalCols, ledSequence, ledOffset, e1, direction, startCorner, reversed, imageRotation, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide);
                composer.updateRememberedValue(handler);
                inputLabelRemembered = handler;
            }
            // The handlers are passed in top, bottom, left, right order, matching the order of the
            // four string values before them.
            StripEditFields.simpleField(effectNameValue, effectIdValue, tvInputLabelValue, inputLabelValue, selectedInputId, function13, function14, function15, (Function1) inputLabelRemembered, layoutSpec.contentPadding, layoutSpec.itemSpacing, layoutSpec.cardCornerRadius, composer, 0);
            composer.endReplaceGroup();
        } else {
            // Empty group with its own key for every position except TV_BACK, which keeps the slot
            // layout consistent across passes.
            composer.startReplaceGroup(225507890);
            composer.endReplaceGroup();
        }
        // Tested after the position branches and independent of position, so a WLED device gets
        // the button whatever position is chosen.
        if ((DeviceType) deviceType.getValue() == DeviceType.WLED) {
            composer.startReplaceGroup(225592768);
            // Eight keys rather than nine: isActive is left out here, so a change in it alone does
            // not rebuild this action.
            boolean actionChanged = composer.changed(stripEditor) | composer.changedInstance(context) | composer.changed(strip) | composer.changed(isReadOnly) | composer.changedInstance(viewModel) | composer.changedInstance(scope) | composer.changedInstance(callbacks) | composer.changed(onClick);
            Object actionRemembered = composer.rememberedValue();
            if (actionChanged || actionRemembered == empty) {
                // The action is a Function0 built from the key inputs and every shared holder; the
                // final argument 5 is passed to it as a fixed value.
                StripScreenAction action = new StripScreenAction(context, strip, isReadOnly, viewModel, scope, callbacks, onClick, deviceId, panelState, stripEditor, selectedIndex, ledStart, gridAlignment, deviceType, endpoint, hdmiInputId, strips, selectedId, ledCount, effectName, effectId, tvInputLabel, inputLabel, position, padding, portLabel, gap, centerGap, direction, startCorner, reversed, imageRotation, horizontalRows, verticalCols, ledSequence, ledOffset, e1, e2, edidLabel, inputSupport, modeSwitcher, wallPlacementSide, 5);
                composer.updateRememberedValue(action);
                actionRemembered = action;
            }
            // The cast holds because this slot is only written with a StripScreenAction, which is
            // used here as a Function0.
            Function0 function07 = (Function0) actionRemembered;
            // contentPadding is widened to float and passed as the second of four float values,
            // with the other three set to zero.
            Modifier modifier = b0.s0_2.p(Modifier.Companion.then(b0.v1_2.a), 0f, (float) (layoutSpec.contentPadding), 0f, 0f, 13);
            int contentPadding = layoutSpec.contentPadding;
            // The button shows the captured isLoading flag and runs the cached action;
            // contentPadding is passed again as a plain int.
            StripEditorKt.WledModeButton(this.$isLoading, function07, modifier, contentPadding, composer, 0);
            composer.endReplaceGroup();
        } else {
            composer.startReplaceGroup(225948338);
            composer.endReplaceGroup();
        }
        // Every path ends here with Unit, including the skipped path above, which returns it
        // early.
        return Unit.INSTANCE;
    }
}
