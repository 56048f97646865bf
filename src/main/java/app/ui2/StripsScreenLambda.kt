/*
 * Composable bodies of the strips screen share one callable class, and kind picks the branch. Kind
 * 0 fills the padded screen with a box-with-constraints whose content is a kind-1 instance built
 * from the same fields. Kind 1 chooses a layout spec from the box's width. It then shows an
 * empty-state message with an action button, or a grid or list of strips, plus a confirm dialog
 * while selectedStrip holds a strip. Kind 2 renders a labelled component after rejecting a blank
 * label. Each branch uses Compose's generated pattern: change bits decide whether to skip, and
 * lambdas are cached through rememberedValue/updateRememberedValue, keyed on what they capture.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripsViewModel
import composable.ComposableLambdas
import grid.FixedColumns
import grid.VerticalGrid
import label.LabelOwner
import label.LabelRenderer
import label.LabelScope
import lambda.PaletteChangeAction
import layout.Arrangements
import layout.BoxConstraintsScope
import layout.BoxConstraintsScopeImpl
import layout.BoxPolicies
import layout.BoxWithConstraintsLayout
import layout.ColumnPolicies
import layout.LayoutModifiers
import layout.PaddingValues
import layout.Sizes
import lazy.StateResetAction
import lazy.VerticalList
import material.ButtonComponent
import material.ColorScheme
import material.ColorSchemeLocal
import material.TextComponent
import material.Typography
import material.TypographyLocal
import node.NodeUpdater
import preconditions.Preconditions
import runtime.ComposerHelpers
import runtime.ValueState
import shape.RoundedShapes

/**
 * Composable content lambdas of the strips screen; [kind] selects which one runs:
 * 0 = scaffold content, 1 = content inside the width-constrained box, 2 = labelled content.
 */
class StripsScreenLambda private constructor(
    @JvmField val kind: Int,
    @JvmField val stripsState: Any?,
    @JvmField val onStripClick: Any?,
    @JvmField val viewModel: Any?,
    @JvmField val onAction: Function0<*>,
    @JvmField val selectedStrip: Any?,
) : PaletteChangeAction {

    /**
     * Used for kinds 0 and 1; arguments go straight into the fields of the same name.
     */
    constructor(
        stripsState: ValueState,
        onStripClick: Function1<*, *>,
        viewModel: StripsViewModel,
        onAction: Function0<*>,
        selectedStrip: MutableState<*>,
        kind: Int,
    ) : this(kind, stripsState, onStripClick, viewModel, onAction, selectedStrip)

    /**
     * Kind 2 reuses the generic slots: the label goes into stripsState, labelOwner into
     * onStripClick, modifier into viewModel, onClick into onAction and content into selectedStrip.
     * The kind-2 branch reads them back from those slots.
     */
    constructor(
        label: Function2<*, *, *>,
        labelOwner: LabelOwner,
        modifier: Modifier,
        content: PaletteChangeAction,
        onClick: Function0<*>,
    ) : this(2, label, labelOwner, modifier, onClick, content)

    /**
     * p1 is the receiver (PaddingValues, BoxConstraintsScope or LabelScope by kind), p2 the
     * Composer and p3 the caller's change flags.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        return when (kind) {
            0 -> {
                val strips = stripsState as ValueState
                val onClick = onStripClick as Function1<*, *>
                val model = viewModel as StripsViewModel
                val selected = selectedStrip as MutableState<*>
                val padding = p1 as PaddingValues
                val composer = p2 as Composer
                var changed = p3 as Int
                // Bits 1–2 (mask 6) describe p1. When the caller left them zero, the composer
                // compares p1 with its stored value and sets 4 if it changed or 2 if it is the
                // same.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(padding)) 4 else 2
                }
                // The body may be skipped only when the masked flags equal 18 (16 plus 2, so p1 is
                // unchanged and bit 0 is clear). Bit 0 is passed separately and can force
                // execution.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The content lambda is remembered under a fixed key. Recomposition therefore
                    // keeps the same kind-1 wrapper instead of allocating a new one each time.
                    BoxWithConstraintsLayout.render(
                        LayoutModifiers.padding(Modifier.then(Sizes.fillMaxSize), padding),
                        null,
                        ComposableLambdas.rememberLambda(
                            376540693,
                            StripsScreenLambda(strips, onClick, model, onAction, selected, 1),
                            composer,
                        ),
                        composer,
                        3072,
                        6,
                    )
                } else {
                    // On a skip, the previously emitted group is kept unchanged.
                    composer.skipToGroupEnd()
                }
                Unit
            }

            1 -> {
                val strips = stripsState as ValueState
                val onClick = onStripClick as Function1<*, *>
                val model = viewModel as StripsViewModel
                val selected = selectedStrip as MutableState<*>
                val scope = p1 as BoxConstraintsScope
                val composer = p2 as Composer
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // Width is truncated to a whole number, so sub-unit changes neither count as a
                    // change nor rebuild the spec.
                    val maxW = (scope as BoxConstraintsScopeImpl).maxWidth().toInt()
                    val widthChanged = composer.changed(maxW)
                    var layoutValue = composer.rememberedValue()
                    // The spec is rebuilt only when the truncated width differs from the last
                    // composition or on first composition.
                    if (widthChanged || layoutValue === Composer.Empty) {
                        // Spacing and grid/list choice depend on the available width
                        layoutValue = when {
                            // For example, a width of 700 fails the 960 and 840 tests and lands in
                            // the 600 tier. Only the two widest tiers pass true and 2; narrower
                            // ones pass false and 1.
                            maxW >= 960 -> StripsLayoutSpec(28, 20, 20, 16, true, 2)
                            maxW >= 840 -> StripsLayoutSpec(24, 18, 18, 14, true, 2)
                            maxW >= 600 -> StripsLayoutSpec(20, 16, 16, 12, false, 1)
                            else -> StripsLayoutSpec(16, 16, 14, 12, false, 1)
                        }
                        composer.updateRememberedValue(layoutValue)
                    }
                    val layout = layoutValue as StripsLayoutSpec
                    val model1: StripsViewModel
                    // The empty-state block is chosen only when the list inside the state holder
                    // has no elements.
                    if ((strips.value as List<*>).isEmpty()) {
                        // Distinct replace-group keys per branch keep Compose from reusing one
                        // branch's slots for the other.
                        composer.startReplaceGroup(-930647744)
                        val modifier = Modifier
                        val modifier1 = modifier.then(Sizes.fillMaxSize)
                        val companion = Alignment.Companion
                        val policy: MeasurePolicy = BoxPolicies.measurePolicy(companion.Center, false)
                        val keyHash = composer.compositeKeyHashCode
                        // Folds the 64-bit composite key hash into an Int by XOR of its high and
                        // low halves.
                        val hash = (keyHash xor (keyHash ushr 32)).toInt()
                        val localMap = composer.currentCompositionLocalMap
                        val modifier2 = composer.materializeModifier(modifier1)
                        val nodeCompanion = ComposeUiNode.Companion
                        val nodeConstructor = nodeCompanion.Constructor
                        // A node cannot be emitted without an applier, so composition stops here
                        // with an exception.
                        if (composer.applier == null) {
                            ComposerHelpers.invalidApplier()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        // When inserting, a fresh layout node is created; otherwise the node
                        // already at this position is reused and only updated.
                        if (composer.inserting) {
                            composer.createNode(nodeConstructor)
                        } else {
                            composer.useNode()
                        }
                        // The box node gets its centering policy and the current locals, then the
                        // materialized modifier together with the key hash.
                        NodeUpdater.updateBoxNode(nodeCompanion, composer, policy, composer, localMap)
                        ComposerHelpers.setModifier(
                            composer,
                            modifier2,
                            NodeUpdater.updateCompositeKeyHash(nodeCompanion, composer, hash, composer),
                        )
                        val centerHorizontally = companion.CenterHorizontally
                        // The column stacks its children from the top and centers them
                        // horizontally; the enclosing box centers the column in the full area.
                        val columnPolicy =
                            ColumnPolicies.columnMeasurePolicy(Arrangements.top, centerHorizontally, composer, 48)
                        val columnKeyHash = composer.compositeKeyHashCode
                        val columnHash = (columnKeyHash xor (columnKeyHash ushr 32)).toInt()
                        val columnLocalMap = composer.currentCompositionLocalMap
                        val modifier3 = composer.materializeModifier(modifier)
                        val columnConstructor = nodeCompanion.Constructor
                        if (composer.applier == null) {
                            ComposerHelpers.invalidApplier()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(columnConstructor)
                        } else {
                            composer.useNode()
                        }
                        NodeUpdater.updateColumnNode(nodeCompanion, composer, columnPolicy, composer, columnLocalMap)
                        ComposerHelpers.setModifier(
                            composer,
                            modifier3,
                            NodeUpdater.updateCompositeKeyHash(nodeCompanion, composer, columnHash, composer),
                        )
                        // The empty-state text uses the bodyLarge style and the theme's text
                        // color, both read from composition locals.
                        val text = StringResources_androidKt.stringResource(R.string.strips_empty, composer, 0)
                        val style: TextStyle = (composer.consume(TypographyLocal.key) as Typography).bodyLarge
                        TextComponent.text(
                            text, null, (composer.consume(ColorSchemeLocal.key) as ColorScheme).textColor,
                            0L, null, 0L, null, 0L, 0, false, 0, 0,
                            style, composer, 0, 0, 131066,
                        )
                        // Adds 8 dp between the message and the button.
                        LayoutModifiers.spacer(composer, Sizes.height(modifier, 8.dp))
                        val shape = RoundedShapes.rounded(12.dp)
                        // Clicking the rounded 12 dp button invokes onAction.
                        ButtonComponent.button(
                            onAction, null, false, shape, null, null, null,
                            StripsComposables.actionButtonContent, composer, 805306368, 502,
                        )
                        // The two endNode calls close the column and then the box, mirroring the
                        // order they were started in.
                        composer.endNode()
                        composer.endNode()
                        composer.endReplaceGroup()
                        // model1 is set in every path so the dialog code below can use it.
                        model1 = model
                    } else {
                        composer.startReplaceGroup(-929523963)
                        val useGrid = layout.useGrid
                        val contentPadding = layout.contentPadding
                        val itemSpacing = layout.itemSpacing
                        if (useGrid) {
                            composer.startReplaceGroup(-929493831)
                            // The grid has a fixed number of columns, taken from the spec's
                            // columns value.
                            val columns = FixedColumns(layout.columns)
                            val modifier = LayoutModifiers.paddingAll(
                                Modifier.then(Sizes.fillMaxSize),
                                contentPadding.dp,
                            )
                            val start = Arrangements.start
                            // The same spacing is used between rows and between columns.
                            val spacing = itemSpacing.toFloat()
                            val verticalSpacing = Arrangements.spacedBy(spacing.dp)
                            val horizontalSpacing = Arrangements.spacedBy(spacing.dp)
                            // A non-short-circuit or is used so each changed call runs every time,
                            // which keeps the composer's slot reads in a fixed order. The cached
                            // item content is rebuilt when the strips state, click handler, model
                            // or layout spec change.
                            val invalid = composer.changed(strips) or composer.changed(onClick) or
                                composer.changedInstance(model) or composer.changed(layout)
                            var content = composer.rememberedValue()
                            if (invalid || content === Composer.Empty) {
                                // Kind 0 of StripsListContent serves the grid; the list branch
                                // below builds kind 1.
                                val listContent = StripsListContent(strips, onClick, model, layout, selected, 0)
                                composer.updateRememberedValue(listContent)
                                content = listContent
                            }
                            VerticalGrid.render(
                                columns, modifier, null, null, horizontalSpacing, verticalSpacing,
                                null, false, null, content as Function1<*, *>, composer, 0,
                            )
                            composer.endReplaceGroup()
                            model1 = model
                        } else {
                            composer.startReplaceGroup(-928501893)
                            val modifier = LayoutModifiers.paddingAll(
                                Modifier.then(Sizes.fillMaxSize),
                                contentPadding.dp,
                            )
                            val start = Arrangements.start
                            // In the list, spacing applies only between items along the vertical
                            // axis.
                            val spacing = Arrangements.spacedBy(itemSpacing.dp)
                            val invalid = composer.changed(strips) or composer.changed(onClick) or
                                composer.changedInstance(model) or composer.changed(layout)
                            var content = composer.rememberedValue()
                            if (invalid || content === Composer.Empty) {
                                val listContent = StripsListContent(strips, onClick, model, layout, selected, 1)
                                composer.updateRememberedValue(listContent)
                                content = listContent
                            }
                            model1 = model
                            // The cached content lambda is passed as the list's item builder.
                            VerticalList.render(
                                modifier, null, null, spacing, null, null, false, null,
                                content as Function1<*, *>, composer, 0,
                            )
                            composer.endReplaceGroup()
                        }
                        composer.endReplaceGroup()
                    }
                    // The dialog depends only on selectedStrip, not on whether the list is empty,
                    // so it can appear over either view.
                    val strip = selected.value as LedStrip?
                    if (strip == null) {
                        // An empty group keeps the slot layout the same whether or not a dialog is
                        // shown.
                        composer.startReplaceGroup(-927632747)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-927632746)
                        val name = strip.name
                        // The confirm action is rebuilt when the model instance or the selected
                        // strip changes.
                        val invalid = composer.changedInstance(model1) or composer.changed(strip)
                        var confirm = composer.rememberedValue()
                        if (invalid || confirm === Composer.Empty) {
                            confirm = androidx.lifecycle.compose.a_2(model1, strip, selected, 16)
                            composer.updateRememberedValue(confirm)
                        }
                        val onConfirm = confirm as Function0<*>
                        var dismiss = composer.rememberedValue()
                        // The dismiss action has no keys: it is built once for this slot and then
                        // reused.
                        if (dismiss === Composer.Empty) {
                            dismiss = StateResetAction(selected, 29)
                            composer.updateRememberedValue(dismiss)
                        }
                        // The dialog shows the selected strip's name.
                        StripsUi.ConfirmDialog(name, onConfirm, dismiss as Function0<*>, composer, 384)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            else -> {
                val label = stripsState as Function2<Any?, Any?, Any?>
                val modifier = viewModel as Modifier
                val content = selectedStrip as PaletteChangeAction
                val scope = p1 as LabelScope
                val composer = p2 as Composer
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The label is produced by invoking the label lambda with this composer. A
                    // blank or whitespace-only result stops composition with an
                    // IllegalArgumentException.
                    val lbl = label.invoke(composer, 0) as String
                    if (lbl.isBlank()) {
                        Preconditions.throwIllegalArgument("Label must not be blank")
                    }
                    // Moves p1's change bits (1–3) up by 9 to bits 10–12 (mask 0x1c00), the slot
                    // for render's fourth parameter, the scope. For example, 4 becomes 0x800.
                    val flags = changed shl 9 and 0x1c00
                    LabelRenderer.instance.render(modifier, lbl, true, scope, content, onAction, composer, flags)
                } else {
                    // On a skip, the label lambda is not re-invoked and the previous output stays.
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
