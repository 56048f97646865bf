/*
 * Builds the device setup list or handles a picked device, depending on the variant set by the
 * constructor used. Both constructors fill the same fields, so three of them hold different types
 * per variant, and invoke casts them back by variant. Variant 0 takes the list scope and adds the
 * sections in a fixed sequence, with one entry per element of the list in listOrLabelState.
 * Variant 1 takes a [WledDevice], writes its host and name into the form states, then builds a
 * DeviceSelectionJob and passes it with scope to x5.y.t.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.text.input.internal.r_2
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.network.WledDevice
import kotlinx.coroutines.CoroutineScope
import listitems.FooterItemContent

/**
 * Variant 0 fills the `LazyColumn` of the device setup screen; variant 1 copies a picked
 * [WledDevice] into the form states and launches the follow-up job.
 */
class DeviceSetupLambda : (Any?) -> Unit {
    /**
     * Either 0 or 1, fixed per instance by the constructor; invoke runs the else branch for any
     * value but 0.
     */
    @JvmField val variant: Int
    /**
     * Holds the PreferencesManager in variant 0 and the b1.j1_2 holder in variant 1; invoke casts
     * it by variant.
     */
    @JvmField val managerOrHolder: Any?
    @JvmField val scope: CoroutineScope
    /**
     * Holds onDone in variant 0 and the b1.i3_2 holder in variant 1.
     */
    @JvmField val onDoneOrHolder: Any?
    @JvmField val contextOrState: Any?
    @JvmField val hostState: MutableState<Any?>
    @JvmField val nameState: MutableState<Any?>
    /**
     * Read as a List of entries in variant 0 and as a String label in variant 1; a value of
     * another type makes the cast in invoke throw.
     */
    @JvmField val listOrLabelState: MutableState<Any?>
    @JvmField val detailState: MutableState<Any?>
    @JvmField val flagState: MutableState<Any?>
    @JvmField val extraState: MutableState<Any?>
    @JvmField val itemFirstState: MutableState<Any?>
    @JvmField val itemSecondState: MutableState<Any?>
    @JvmField val itemThirdState: MutableState<Any?>
    @JvmField val itemFourthState: MutableState<Any?>
    @JvmField val optionFirstState: MutableState<Any?>
    @JvmField val optionSecondState: MutableState<Any?>
    @JvmField val optionThirdState: MutableState<Any?>
    @JvmField val optionFourthState: MutableState<Any?>
    @JvmField val optionFifthState: MutableState<Any?>

    /**
     * Creates a variant 0 instance. The item states are passed only to DeviceItemContent and the
     * option states only to the options section, both built in invoke.
     */
    constructor(
        manager: PreferencesManager,
        scope: CoroutineScope,
        onDone: Function0<*>,
        context: Context,
        hostState: MutableState<Any?>,
        nameState: MutableState<Any?>,
        listOrLabelState: MutableState<Any?>,
        detailState: MutableState<Any?>,
        flagState: MutableState<Any?>,
        extraState: MutableState<Any?>,
        itemFirstState: MutableState<Any?>,
        itemSecondState: MutableState<Any?>,
        itemThirdState: MutableState<Any?>,
        itemFourthState: MutableState<Any?>,
        optionFirstState: MutableState<Any?>,
        optionSecondState: MutableState<Any?>,
        optionThirdState: MutableState<Any?>,
        optionFourthState: MutableState<Any?>,
        optionFifthState: MutableState<Any?>,
    ) {
        variant = 0
        managerOrHolder = manager
        this.scope = scope
        onDoneOrHolder = onDone
        contextOrState = context
        this.hostState = hostState
        this.nameState = nameState
        this.listOrLabelState = listOrLabelState
        this.detailState = detailState
        this.flagState = flagState
        this.extraState = extraState
        this.itemFirstState = itemFirstState
        this.itemSecondState = itemSecondState
        this.itemThirdState = itemThirdState
        this.itemFourthState = itemFourthState
        this.optionFirstState = optionFirstState
        this.optionSecondState = optionSecondState
        this.optionThirdState = optionThirdState
        this.optionFourthState = optionFourthState
        this.optionFifthState = optionFifthState
    }

    /**
     * Creates a variant 1 instance. The two holders and pickedState fill the slots that variant 0
     * uses for manager, onDone and context.
     */
    constructor(
        scope: CoroutineScope,
        hostState: MutableState<Any?>,
        nameState: MutableState<Any?>,
        listOrLabelState: MutableState<Any?>,
        detailState: MutableState<Any?>,
        flagState: MutableState<Any?>,
        extraState: MutableState<Any?>,
        itemFirstState: MutableState<Any?>,
        itemSecondState: MutableState<Any?>,
        itemThirdState: MutableState<Any?>,
        itemFourthState: MutableState<Any?>,
        stateHolder: b1.j1_2,
        otherHolder: b1.i3_2,
        optionFirstState: MutableState<Any?>,
        optionSecondState: MutableState<Any?>,
        optionThirdState: MutableState<Any?>,
        optionFourthState: MutableState<Any?>,
        optionFifthState: MutableState<Any?>,
        pickedState: MutableState<Any?>,
    ) {
        variant = 1
        this.scope = scope
        this.hostState = hostState
        this.nameState = nameState
        this.listOrLabelState = listOrLabelState
        this.detailState = detailState
        this.flagState = flagState
        this.extraState = extraState
        this.itemFirstState = itemFirstState
        this.itemSecondState = itemSecondState
        this.itemThirdState = itemThirdState
        this.itemFourthState = itemFourthState
        managerOrHolder = stateHolder
        onDoneOrHolder = otherHolder
        this.optionFirstState = optionFirstState
        this.optionSecondState = optionSecondState
        this.optionThirdState = optionThirdState
        this.optionFourthState = optionFourthState
        this.optionFifthState = optionFifthState
        // In this variant contextOrState carries pickedState instead of a Context, and invoke
        // reads it back as a MutableState.
        contextOrState = pickedState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (variant) {
            0 -> {
                val manager = managerOrHolder as PreferencesManager
                val onDone = onDoneOrHolder as Function0<*>
                val context = contextOrState as Context
                // arg must be the d0.j_2 scope here; anything else throws ClassCastException.
                val listScope = arg as d0.j_2
                // The calls run in a fixed sequence: first singleton, top section, second
                // singleton, per-entry items, options section, footer, last singleton.
                r_2.a(listScope, SetupListSingletons.firstItem)
                val topSection = SetupSectionContent(
                    manager, scope, onDone, context, hostState, nameState, listOrLabelState,
                    detailState, flagState, extraState,
                )
                r_2.a(listScope, m1.i_2(-2018338780, topSection, true))
                r_2.a(listScope, SetupListSingletons.secondItem)
                // This is an unchecked cast, so a value that is not a List throws here.
                val entries = listOrLabelState.value as List<*>
                val keySelector = r.d2_2(20)
                val size = entries.size
                val itemKey = b1.v0_2(5, keySelector, entries)
                val itemContentType = IndexedContentType(1, entries)
                val itemContent = DeviceItemContent(
                    entries, manager, context, detailState, listOrLabelState,
                    itemFirstState, itemSecondState, itemThirdState, itemFourthState,
                )
                // The count, key, content type and content all come from the same entries list, so
                // they agree with each other.
                listScope.o(size, itemKey, itemContentType, m1.i_2(802480018, itemContent, true))
                // Same class as the top section, but built from the option states plus flagState,
                // listOrLabelState, manager and scope.
                val optionsSection = SetupSectionContent(
                    context, optionFirstState, optionSecondState, optionThirdState, optionFourthState,
                    optionFifthState, flagState, listOrLabelState, manager, scope,
                )
                r_2.a(listScope, m1.i_2(500553442, optionsSection, true))
                // The footer gets listOrLabelState and detailState, the same states the per-entry
                // content uses.
                val footer = FooterItemContent(manager, context, listOrLabelState, detailState, 1)
                r_2.a(listScope, m1.i_2(-387484095, footer, true))
                r_2.a(listScope, SetupListSingletons.lastItem)
            }
            else -> {
                val stateHolder = managerOrHolder as b1.j1_2
                val otherHolder = onDoneOrHolder as b1.i3_2
                val pickedState = contextOrState as MutableState<Any?>
                // arg must be a WledDevice in this variant.
                val device = arg as WledDevice
                val host = device.host
                // Host and name are written first, so these states already hold the new device
                // when x5.y.t is called.
                hostState.value = host
                val name = device.name
                nameState.value = name
                // The label is replaced with the device name only when u5.m_2.z0 returns true for
                // its current String value; otherwise it keeps its text.
                if (u5.m_2.z0(listOrLabelState.value as String)) {
                    listOrLabelState.value = device.name
                }
                // The job gets the device, both holders, hostState, pickedState and the other
                // states except nameState and listOrLabelState; its last argument is null.
                val job = DeviceSelectionJob(
                    device, detailState, flagState, extraState, itemFirstState, itemSecondState,
                    itemThirdState, itemFourthState, stateHolder, otherHolder, hostState,
                    optionFirstState, optionSecondState, optionThirdState, optionFourthState,
                    optionFifthState, pickedState, null,
                )
                x5.y.t(scope, null, job, 3)
            }
        }
    }
}
