/*
 * Draws the strips screen in two stages chosen by mode. Mode 0 emits a padded container whose
 * content is a second instance of this class with mode 1, and that instance does the real layout
 * work. Mode 1 reads the available width and height, caches a StripsLayout chosen from them and
 * the `tablet` flag, and opens an outer column holding StripsHeader. That column then holds either
 * a row with RecipeControls beside StripList, or a single column that stacks them. Callbacks are
 * remembered in the slot table and rebuilt only when their captured inputs change. Each
 * startReusableNode and startReplaceGroup is closed in the same branch, and the order of
 * remembered values must stay fixed between compositions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.StripsViewModel
import labels.simple
import labels.simpleAddonDisplay

/**
 * Every input is held as a constructor field so that mode 0 can forward all of them to the inner
 * instance. A mode of 0 selects the outer container, and any other value selects the inner
 * content.
 */
class StripsScreenContent(
    val recipes: MutableState<List<LightRecipe>>,
    val selectedRecipeId: b1.i3_2,
    val context: Context,
    val activeIndex: Int,
    val expanded: MutableState<Boolean>,
    val onInteraction: Function0<*>,
    val onToggle: Function0<*>,
    val onAddStrip: Function0<*>,
    val onRemoveStrip: Function0<*>,
    val onReset: Function0<*>,
    val focusRequester: FocusRequester,
    val stripItems: MutableState<List<*>>,
    val title: String,
    val items: List<*>,
    val subtitle: String,
    val enabled: Boolean,
    val selected: Boolean,
    val checked: Boolean,
    val visible: Boolean,
    val onSave: Function0<*>,
    val onClick: Function0<*>,
    val onDismiss: Function0<*>,
    val powerState: b1.i3_2,
    val statusState: b1.i3_2,
    val loadingState: b1.i3_2,
    val viewModel: StripsViewModel,
    val onEditStrip: Function0<*>,
    val onSelect: Function1<*, *>,
    val mode: Int,
) : l5.c_2 {
    /**
     * The receiver is cast to b0.h1_2 in mode 0 and to b0.r_2 otherwise, so a receiver of the
     * wrong type fails with ClassCastException.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (mode) {
            0 -> {
                val padding = receiver as b0.h1_2
                val composer = composerArg as Composer
                var changed = changedArg as Int
                // When bits 1 and 2 (mask 6) are both clear, the padding check decides them: 4 if
                // composer.changed(padding) is true, otherwise 2.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(padding)) 4 else 2
                }
                // The body is skipped in favour of composer.skipToGroupEnd() only when the masked bits equal
                // 18, meaning bits 1 and 4 are set and bit 0 is clear. For example, changed = 2
                // gives 2 and 0x13 = 2, so the body runs.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The new StripsScreenContent receives every field unchanged, and only mode
                    // becomes 1, so when m1.n_2.d invokes it, the else branch runs with its own
                    // receiver.
                    b0.q_2.a(
                        b0.s0_2.l(Modifier.then(b0.v1_2.c), padding), null,
                        m1.n_2.d(
                            -1036762959,
                            StripsScreenContent(
                                recipes, selectedRecipeId, context, activeIndex, expanded, onInteraction, onToggle,
                                onAddStrip, onRemoveStrip, onReset, focusRequester, stripItems, title, items,
                                subtitle, enabled, selected, checked, visible, onSave, onClick, onDismiss,
                                powerState, statusState, loadingState, viewModel, onEditStrip, onSelect, 1
                            ),
                            composer
                        ),
                        composer, 3072, 6
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val boxScope = receiver as b0.r_2
                val composer = composerArg as Composer
                var changed = changedArg as Int
                // Bound once so that each remember check below compares against the same object.
                val empty = b1.o_2.a
                if ((changed and 6) == 0) {
                    // This applies the same padding-bit rule as mode 0, but to boxScope.
                    changed = changed or if (composer.changed(boxScope)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    w4.b_2.a
                    // `tablet` is one of the three keys of the cached layout, so a change in it
                    // alone also rebuilds the layout.
                    val tablet = w4.b_2.c(composer.consume(LocalContext) as Context)
                    // boxScope is cast a second time to b0.s_2, so the receiver must implement
                    // both types.
                    val constraintsScope = boxScope as b0.s_2
                    val maxWidth = constraintsScope.a().toInt()
                    val density = constraintsScope.a
                    val constraints = Constraints(constraintsScope.b)
                    // Unbounded height becomes Dp.Infinity, whose value is positive infinity, and
                    // toInt() turns that into Int.MAX_VALUE. In that case maxWidth > maxHeight is
                    // false and mediumLandscape cannot hold.
                    val maxHeight = (if (constraints.hasBoundedHeight)
                        with(density) { constraints.maxHeight.toDp() } else Dp.Infinity).value.toInt()
                    // For example, 700 wide and 500 high gives true. Both 700 wide by 900 high and
                    // 900 wide by 500 high give false, the second because of the 840 upper bound.
                    val mediumLandscape = maxWidth >= 600 && maxWidth < 840 && maxWidth > maxHeight
                    // The non-short-circuit or runs all three changed calls every time, so each of
                    // their slots is updated even after an earlier key already reported a change.
                    val layoutChanged = composer.changed(maxWidth) or composer.changed(maxHeight) or composer.changed(tablet)
                    var layoutValue = composer.rememberedValue()
                    if (layoutChanged || layoutValue === empty) {
                        // Padding, column count and pane mode follow the available width
                        layoutValue = if (!tablet) {
                            StripsLayout(
                                if (maxWidth >= 600) 20 else if (maxWidth >= 360) 16 else 12,
                                if (maxWidth >= 600) 2 else 1,
                                false,
                                false,
                                if (maxWidth >= 600) 0.6f else if (maxWidth >= 360) 0.5f else 0.4f
                            )
                        } else if (maxWidth >= 960) {
                            StripsLayout(28, 3, true, true, 0.8f)
                        } else if (maxWidth < 840 && !mediumLandscape) {
                            if (maxWidth >= 600) {
                                StripsLayout(20, 2, false, false, 0.6f)
                            } else if (maxWidth >= 360) {
                                StripsLayout(16, 1, false, false, 0.5f)
                            } else {
                                StripsLayout(12, 1, false, false, 0.4f)
                            }
                        } else {
                            StripsLayout(24, 2, true, false, 0.7f)
                        }
                        composer.updateRememberedValue(layoutValue)
                    }
                    val layout = layoutValue as StripsLayout
                    val twoPane = layout.twoPane
                    // Of the cached layout, this method reads only horizontalPadding, columns and
                    // twoPane; the whole object is still passed on to RecipeControls.
                    val horizontalPadding = Dp(layout.horizontalPadding.toFloat()).value
                    // Spacing of 12 dp is shared by the header's bottom padding, the row gap and
                    // the column gaps below, so changing it moves all of them together.
                    val spacing = Dp(12f).value
                    // Looks up the recipe whose id equals the current selection. No match gives a
                    // null summary.
                    val recipe = recipes.value.firstOrNull { it.id == selectedRecipeId.value as String? }
                    val recipeSummary: String? = recipe?.let {
                        // Blank parts are dropped before joining, so parts "Warm" and " " produce
                        // just "Warm", while two non-blank parts A and B produce "A · B".
                        listOf(
                            simple(context, it),
                            simpleAddonDisplay(context, it)
                        ).filter { part -> !part.isBlank() }.joinToString(" \u00b7 ")
                    }
                    val companion = Modifier
                    val columnModifier = b0.s0_2.o(companion.then(b0.v1_2.c), horizontalPadding, 0.0f, 2)
                    val topArrangement = b0.g_2.c
                    val columnPolicy = b0.t_2.a(topArrangement, Alignment.Start, composer, 0)
                    val keyHash = composer.compositeKeyHashCode
                    // The 64-bit key hash is folded into an Int. For example, 0x0000000100000002
                    // xor 0x1 gives 0x0000000100000003, and toInt() keeps 3.
                    val compoundKey = (keyHash xor (keyHash ushr 32)).toInt()
                    val localMap = composer.currentCompositionLocalMap
                    val columnNodeModifier = composer.materializeModifier(columnModifier)
                    val nodeCompanion = ComposeUiNode.Companion
                    val nodeFactory = nodeCompanion.Constructor
                    // Emitting a node needs an applier; without one this throws before any node is
                    // started.
                    if (composer.applier == null) {
                        b1.j_2.t()
                        throw NullPointerException()
                    }
                    composer.startReusableNode()
                    // On first insertion a new node comes from nodeFactory, and on later
                    // compositions the existing node is reused in place.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    o.r0_2.r(nodeCompanion, composer, columnPolicy, composer, localMap)
                    b1.j_2.B(composer, columnNodeModifier, o.r0_2.m(nodeCompanion, composer, compoundKey, composer))
                    // Reading stripItems and expanded here ties recomposition of this content to
                    // changes in either state.
                    val stripCount = stripItems.value.size
                    val expandedValue = expanded.value
                    val headerModifier = b0.s0_2.p(
                        companion.then(b0.v1_2.a), 0.0f, Dp(8f).value, 0.0f, spacing, 5
                    )
                    // The toggle callback captures expanded, onInteraction and onToggle, so a
                    // change in any of the three replaces the cached instance.
                    val toggleChanged = composer.changed(expanded) or composer.changed(onInteraction) or composer.changed(onToggle)
                    var toggleValue = composer.rememberedValue()
                    if (toggleChanged || toggleValue === empty) {
                        toggleValue = androidx.lifecycle.compose.a_2(onInteraction, onToggle, expanded, 14)
                        composer.updateRememberedValue(toggleValue)
                    }
                    val onHeaderToggle = toggleValue as Function0<*>
                    StripsHeader(
                        activeIndex, stripCount, expandedValue, onHeaderToggle, onAddStrip, onRemoveStrip, onReset,
                        focusRequester, headerModifier, composer, 113246208
                    )
                    val contentModifier: Modifier
                    if (twoPane) {
                        // The two branches pass different constants to composer.startReplaceGroup, and those
                        // constants must stay distinct from each other.
                        composer.startReplaceGroup(1931347520)
                        composer.endReplaceGroup()
                        if (!(1.0f > 0.0)) {
                            c0.a_2.a("invalid weight; must be greater than zero")
                        }
                        contentModifier = o.r0_2.g(1.0f, true, companion)
                    } else {
                        // Here the group encloses t.n_2.h(composer), which keeps the slots that
                        // call uses at a position separate from the empty two-pane group.
                        composer.startReplaceGroup(1931413178)
                        if (!(1.0f > 0.0)) {
                            c0.a_2.a("invalid weight; must be greater than zero")
                        }
                        // Single pane scrolls vertically
                        contentModifier = t.n_2.j(o.r0_2.g(1.0f, true, companion), t.n_2.h(composer))
                        composer.endReplaceGroup()
                    }
                    if (twoPane) {
                        // Opening a distinct group keeps the two-pane slots apart from the
                        // single-pane ones. Flipping twoPane therefore drops the other branch's
                        // cached callbacks instead of reusing them by position.
                        composer.startReplaceGroup(1931645089)
                        // Two panes side by side: controls on the left, strip list on the right
                        val rowPolicy = b0.n1_2.a(b0.g_2.g(spacing), Alignment.Top, composer, 6)
                        val rowKeyHash = composer.compositeKeyHashCode
                        val rowKey = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
                        val rowLocalMap = composer.currentCompositionLocalMap
                        val rowNodeModifier = composer.materializeModifier(contentModifier)
                        val rowFactory = nodeCompanion.Constructor
                        if (composer.applier == null) {
                            b1.j_2.t()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(rowFactory)
                        } else {
                            composer.useNode()
                        }
                        o.r0_2.s(nodeCompanion, composer, rowPolicy, composer, rowLocalMap)
                        b1.j_2.B(composer, rowNodeModifier, o.r0_2.m(nodeCompanion, composer, rowKey, composer))
                        // The controls column and the list column both get the modifier from r_2.C
                        // with 1.0f, so they are built the same way inside the row.
                        val controlsModifier = androidx.compose.foundation.text.input.internal.r_2.C(companion, 1.0f)
                        val controlsPolicy = b0.t_2.a(b0.g_2.g(spacing), Alignment.Start, composer, 6)
                        val controlsKeyHash = composer.compositeKeyHashCode
                        val controlsKey = (controlsKeyHash xor (controlsKeyHash ushr 32)).toInt()
                        val controlsLocalMap = composer.currentCompositionLocalMap
                        val controlsNodeModifier = composer.materializeModifier(controlsModifier)
                        val controlsFactory = nodeCompanion.Constructor
                        if (composer.applier == null) {
                            b1.j_2.t()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(controlsFactory)
                        } else {
                            composer.useNode()
                        }
                        o.r0_2.r(nodeCompanion, composer, controlsPolicy, composer, controlsLocalMap)
                        b1.j_2.B(
                            composer, controlsNodeModifier, o.r0_2.m(nodeCompanion, composer, controlsKey, composer)
                        )
                        // Reading all five states here makes any change to expanded, power,
                        // status, selection or loading recompose this content before
                        // RecipeControls runs.
                        val expandedNow = expanded.value
                        // These casts assume powerState holds a Boolean, statusState an r4.a_2 and
                        // loadingState a Boolean. Any other type throws ClassCastException.
                        val powerOn = powerState.value as Boolean
                        val status = statusState.value as r4.a_2
                        val selectedId = selectedRecipeId.value as String?
                        val loading = loadingState.value as Boolean
                        // Both the primary and the secondary callbacks are keyed only on
                        // onInteraction. They differ by the integer passed to d_2, which is 8 and
                        // 9 here but 3 and 4 in the single-pane branch.
                        val primaryChanged = composer.changed(onInteraction)
                        var primaryValue = composer.rememberedValue()
                        if (primaryChanged || primaryValue === empty) {
                            primaryValue = androidx.navigation.internal.d_2(8, onInteraction)
                            composer.updateRememberedValue(primaryValue)
                        }
                        val onPrimaryRecipeAction = primaryValue as Function0<*>
                        val secondaryChanged = composer.changed(onInteraction)
                        var secondaryValue = composer.rememberedValue()
                        if (secondaryChanged || secondaryValue === empty) {
                            secondaryValue = androidx.navigation.internal.d_2(9, onInteraction)
                            composer.updateRememberedValue(secondaryValue)
                        }
                        val onSecondaryRecipeAction = secondaryValue as Function0<*>
                        // SelectRecipeAction captures both onInteraction and selectedRecipeId, so
                        // both are keys. Its last argument is 0 here and 1 in the single-pane
                        // branch.
                        val selectChanged = composer.changed(onInteraction) or composer.changed(selectedRecipeId)
                        var selectValue = composer.rememberedValue()
                        if (selectChanged || selectValue === empty) {
                            selectValue = SelectRecipeAction(onInteraction, selectedRecipeId, 0)
                            composer.updateRememberedValue(selectValue)
                        }
                        RecipeControls(
                            expandedNow, powerOn, title, activeIndex, status, layout, recipeSummary, items,
                            selectedId, subtitle, enabled, selected, checked, visible, loading, onToggle,
                            onPrimaryRecipeAction, onSave, onSecondaryRecipeAction, onClick, onDismiss,
                            selectValue as Function1<*, *>, onAddStrip, focusRequester, composer, 0
                        )
                        // Pairs with the startReusableNode() that opened the controls column, so the list column
                        // that follows becomes the row's second child.
                        composer.endNode()
                        val listModifier = androidx.compose.foundation.text.input.internal.r_2.C(companion, 1.0f)
                        val listPolicy = b0.t_2.a(topArrangement, Alignment.Start, composer, 0)
                        val listKeyHash = composer.compositeKeyHashCode
                        val listKey = (listKeyHash xor (listKeyHash ushr 32)).toInt()
                        val listLocalMap = composer.currentCompositionLocalMap
                        val listNodeModifier = composer.materializeModifier(listModifier)
                        val listFactory = nodeCompanion.Constructor
                        if (composer.applier == null) {
                            b1.j_2.t()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(listFactory)
                        } else {
                            composer.useNode()
                        }
                        o.r0_2.r(nodeCompanion, composer, listPolicy, composer, listLocalMap)
                        b1.j_2.B(composer, listNodeModifier, o.r0_2.m(nodeCompanion, composer, listKey, composer))
                        // Each StripAction is keyed only on viewModel. This branch uses 3 for the
                        // update callback and 0 for the delete callback.
                        val strips = stripItems.value
                        val updateChanged = composer.changedInstance(viewModel)
                        var updateValue = composer.rememberedValue()
                        if (updateChanged || updateValue === empty) {
                            updateValue = StripAction(viewModel, 3)
                            composer.updateRememberedValue(updateValue)
                        }
                        val onStripUpdate = updateValue as Function1<*, *>
                        // The move callback here also captures onInteraction and selectedRecipeId,
                        // so it is rebuilt when either changes. The single-pane version passes
                        // null for both and depends on viewModel alone.
                        val eventChanged = composer.changed(selectedRecipeId) or composer.changed(onInteraction) or
                            composer.changedInstance(viewModel)
                        var eventValue = composer.rememberedValue()
                        if (eventChanged || eventValue === empty) {
                            eventValue = t4.g0_2(onInteraction, viewModel, selectedRecipeId, 1)
                            composer.updateRememberedValue(eventValue)
                        }
                        val onStripMove = eventValue as l5.c_2
                        val deleteChanged = composer.changedInstance(viewModel)
                        var deleteValue = composer.rememberedValue()
                        if (deleteChanged || deleteValue === empty) {
                            deleteValue = StripAction(viewModel, 0)
                            composer.updateRememberedValue(deleteValue)
                        }
                        // StripList gets true here and false in the single-pane branch; all other
                        // arguments follow the same order in both.
                        StripList(
                            strips, onStripUpdate, onStripMove, deleteValue as Function1<*, *>, onRemoveStrip,
                            onEditStrip, onSelect, layout.columns, true, composer, 100663296
                        )
                        // The first endNode() pairs with the list column's startReusableNode() and the second with the
                        // row's. endReplaceGroup() pairs with composer.startReplaceGroup(1931645089).
                        composer.endNode()
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else {
                        // The single pane is one spaced column that carries contentModifier, so it
                        // receives the weight and the extra modifier built above. RecipeControls
                        // and StripList are stacked inside it.
                        composer.startReplaceGroup(1934799680)
                        val paneePolicy = b0.t_2.a(b0.g_2.g(spacing), Alignment.Start, composer, 6)
                        val paneKeyHash = composer.compositeKeyHashCode
                        val paneKey = (paneKeyHash xor (paneKeyHash ushr 32)).toInt()
                        val paneLocalMap = composer.currentCompositionLocalMap
                        val paneNodeModifier = composer.materializeModifier(contentModifier)
                        val paneFactory = nodeCompanion.Constructor
                        if (composer.applier == null) {
                            b1.j_2.t()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(paneFactory)
                        } else {
                            composer.useNode()
                        }
                        o.r0_2.r(nodeCompanion, composer, paneePolicy, composer, paneLocalMap)
                        b1.j_2.B(composer, paneNodeModifier, o.r0_2.m(nodeCompanion, composer, paneKey, composer))
                        val expandedNow = expanded.value
                        val powerOn = powerState.value as Boolean
                        val status = statusState.value as r4.a_2
                        val selectedId = selectedRecipeId.value as String?
                        val loading = loadingState.value as Boolean
                        val primaryChanged = composer.changed(onInteraction)
                        var primaryValue = composer.rememberedValue()
                        if (primaryChanged || primaryValue === empty) {
                            primaryValue = androidx.navigation.internal.d_2(3, onInteraction)
                            composer.updateRememberedValue(primaryValue)
                        }
                        val onPrimaryRecipeAction = primaryValue as Function0<*>
                        val secondaryChanged = composer.changed(onInteraction)
                        var secondaryValue = composer.rememberedValue()
                        if (secondaryChanged || secondaryValue === empty) {
                            secondaryValue = androidx.navigation.internal.d_2(4, onInteraction)
                            composer.updateRememberedValue(secondaryValue)
                        }
                        val onSecondaryRecipeAction = secondaryValue as Function0<*>
                        val selectChanged = composer.changed(onInteraction) or composer.changed(selectedRecipeId)
                        var selectValue = composer.rememberedValue()
                        if (selectChanged || selectValue === empty) {
                            selectValue = SelectRecipeAction(onInteraction, selectedRecipeId, 1)
                            composer.updateRememberedValue(selectValue)
                        }
                        RecipeControls(
                            expandedNow, powerOn, title, activeIndex, status, layout, recipeSummary, items,
                            selectedId, subtitle, enabled, selected, checked, visible, loading, onToggle,
                            onPrimaryRecipeAction, onSave, onSecondaryRecipeAction, onClick, onDismiss,
                            selectValue as Function1<*, *>, onAddStrip, focusRequester, composer, 0
                        )
                        // These remember calls follow the same order as the two-pane branch but
                        // sit in a different group, so each branch keeps its own cached callbacks.
                        val strips = stripItems.value
                        val updateChanged = composer.changedInstance(viewModel)
                        var updateValue = composer.rememberedValue()
                        if (updateChanged || updateValue === empty) {
                            // This branch uses 1 for update and 2 for delete, unlike the 3 and 0
                            // of the two-pane branch.
                            updateValue = StripAction(viewModel, 1)
                            composer.updateRememberedValue(updateValue)
                        }
                        val onStripUpdate = updateValue as Function1<*, *>
                        val eventChanged = composer.changedInstance(viewModel)
                        var eventValue = composer.rememberedValue()
                        if (eventChanged || eventValue === empty) {
                            // With nulls in place of onInteraction and selectedRecipeId, only
                            // viewModel is a key for this move callback.
                            eventValue = t4.g0_2(null, viewModel, null, 5)
                            composer.updateRememberedValue(eventValue)
                        }
                        val onStripMove = eventValue as l5.c_2
                        val deleteChanged = composer.changedInstance(viewModel)
                        var deleteValue = composer.rememberedValue()
                        if (deleteChanged || deleteValue === empty) {
                            deleteValue = StripAction(viewModel, 2)
                            composer.updateRememberedValue(deleteValue)
                        }
                        StripList(
                            strips, onStripUpdate, onStripMove, deleteValue as Function1<*, *>, onRemoveStrip,
                            onEditStrip, onSelect, layout.columns, false, composer, 100663296
                        )
                        // endNode() pairs with the pane column's startReusableNode(), and endReplaceGroup() pairs with
                        // composer.startReplaceGroup(1934799680).
                        composer.endNode()
                        composer.endReplaceGroup()
                    }
                    // Pairs with the startReusableNode() of the outer column opened before the header, and runs
                    // after either branch.
                    composer.endNode()
                } else {
                    // When skipped, the header and panes emitted by the last composition stay
                    // unchanged, and the cached layout and callbacks are kept.
                    composer.skipToGroupEnd()
                }
                // Both modes return Unit, the same as the other content lambdas here.
                return Unit
            }
        }
    }
}
