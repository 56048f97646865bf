/*
 * Builds a strip editing panel as a Compose lambda object whose behaviour is chosen by variant.
 * With variant 0, invoke takes the caller's PaddingValues and checks whether they changed. It then
 * hosts a copy of this same object with variant 1 inside a padded box, forwarding every field
 * unchanged. Any other variant expects a BoxWithConstraintsScope and derives an EditLayoutSpec
 * from the available width. It wraps StripSettingsContent and StripSettingsContent4 in content
 * lambdas and emits either one row of two columns or a single column holding both. The
 * MutableState fields are never read or written here; they are only handed on, so both content
 * classes share the same state objects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripsViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor parameter is a public val so that variant 0 can rebuild this class with
 * variant 1 and pass along the same references. A new field therefore has to be added to the
 * constructor, to the self-construction in variant 0, and to whichever of the two content
 * constructors needs it, in that constructor's own order.
 */
class StripPanelContent(
    val wide: Boolean,
    val context: Context,
    val coroutineScope: CoroutineScope,
    val stripPrefs: b1.i3_2,
    val strip: LedStrip?,
    val viewModel: StripsViewModel,
    val navState: n4.e0_2,
    val onBack: () -> Unit,
    val showHint: Boolean,
    val showCount: Boolean,
    val topState: MutableState<*>,
    val bottomState: MutableState<*>,
    val leftState: MutableState<*>,
    val rightState: MutableState<*>,
    val edgesTouchedState: MutableState<*>,
    val ledCountState: MutableState<*>,
    val ledCountTouchedState: MutableState<*>,
    val testModeState: b1.j1_2,
    val axisRatioState: MutableState<*>,
    val axisRatioTouchedState: MutableState<*>,
    val mappingState: MutableState<*>,
    val mappingTouchedState: MutableState<*>,
    val tvSaveTarget: MutableState<*>,
    val nameState: MutableState<*>,
    val nameTouchedState: MutableState<*>,
    val uuidState: MutableState<*>,
    val uuidTouchedState: MutableState<*>,
    val ghostedGridsState: MutableState<*>,
    val ghostedGridsTouchedState: MutableState<*>,
    val firstLedIndexTouchedState: MutableState<*>,
    val initialTopState: MutableState<*>,
    val initialBottomState: MutableState<*>,
    val initialLeftState: MutableState<*>,
    val initialRightState: MutableState<*>,
    val initialGhostedGridsState: MutableState<*>,
    val initialZonesState: MutableState<*>,
    val colorOrderState: MutableState<*>,
    val colorOrderTouchedState: MutableState<*>,
    val brightnessState: MutableState<*>,
    val brightnessTouchedState: MutableState<*>,
    val reversedState: MutableState<*>,
    val reversedTouchedState: MutableState<*>,
    val segmentGapState: MutableState<*>,
    val segmentGapTouchedState: MutableState<*>,
    val saveErrorState: MutableState<*>,
    val originalStripLayouts: n4.p0_2,
    val lockedEdgeState: MutableState<*>,
    val lockedEdgeTouchedState: MutableState<*>,
    val firstLedIndexState: MutableState<*>,
    val previewStrip: LedStrip?,
    val stripSyncGroupState: MutableState<*>,
    val stripSyncGroupTouchedState: MutableState<*>,
    val samplingOriginState: MutableState<*>,
    val samplingOriginTouchedState: MutableState<*>,
    val actualDevicesOrientationState: MutableState<*>,
    val physicalOrientationState: MutableState<*>,
    val stripSamplingZonesState: MutableState<*>,
    val selectedZoneState: MutableState<*>,
    val selectedZoneTouchedState: MutableState<*>,
    val variant: Int,
) : l5.c_2 {
    // The scope, Composer and changed flags all arrive typed Any? and are cast per variant. An
    // argument of the wrong type fails with ClassCastException at the cast. Unit is returned on
    // every path.
    override fun invoke(
        scopeArg: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        // Only 0 selects the padded host. Every other value, not just 1, falls through to the
        // width-driven layout.
        when (variant) {
            0 -> {
                // The padding only reaches the host box's modifier; the nested variant-1 instance
                // never receives it.
                val padding = scopeArg as PaddingValues
                val composer = composerArg as Composer
                var changed = changedArg as Int
                // When bits 1 and 2 carry nothing from the caller, the composer is asked whether
                // padding differs from the last composition. The answer is recorded as 4 if it
                // changed or 2 if it is the same.
                if ((changed and 6) == 0) {
                    changed = changed or if (!composer.changed(padding)) 2 else 4
                }
                // The first argument is false only when bits 0, 1 and 4 read 0, 1 and 1, which is
                // a masked value of 18. A caller passing 0 with unchanged padding ends with
                // changed = 2 and still executes. Passing 18 skips to the group end.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // Full-size box inside the scaffold padding that hosts the panel layout (variant 1)
                    b0.q_2.a(
                        b0.s0_2.l(Modifier.then(b0.v1_2.c), padding),
                        null,
                        m1.n_2.d(
                            1880039190,
                            StripPanelContent(
                                wide,
                                context,
                                coroutineScope,
                                stripPrefs,
                                strip,
                                viewModel,
                                navState,
                                onBack,
                                showHint,
                                showCount,
                                topState,
                                bottomState,
                                leftState,
                                rightState,
                                edgesTouchedState,
                                ledCountState,
                                ledCountTouchedState,
                                testModeState,
                                axisRatioState,
                                axisRatioTouchedState,
                                mappingState,
                                mappingTouchedState,
                                tvSaveTarget,
                                nameState,
                                nameTouchedState,
                                uuidState,
                                uuidTouchedState,
                                ghostedGridsState,
                                ghostedGridsTouchedState,
                                firstLedIndexTouchedState,
                                initialTopState,
                                initialBottomState,
                                initialLeftState,
                                initialRightState,
                                initialGhostedGridsState,
                                initialZonesState,
                                colorOrderState,
                                colorOrderTouchedState,
                                brightnessState,
                                brightnessTouchedState,
                                reversedState,
                                reversedTouchedState,
                                segmentGapState,
                                segmentGapTouchedState,
                                saveErrorState,
                                originalStripLayouts,
                                lockedEdgeState,
                                lockedEdgeTouchedState,
                                firstLedIndexState,
                                previewStrip,
                                stripSyncGroupState,
                                stripSyncGroupTouchedState,
                                samplingOriginState,
                                samplingOriginTouchedState,
                                actualDevicesOrientationState,
                                physicalOrientationState,
                                stripSamplingZonesState,
                                selectedZoneState,
                                selectedZoneTouchedState,
                                1,
                            ),
                            composer,
                        ),
                        composer,
                        3072,
                        6,
                    )
                } else {
                    // Skipping keeps the box and everything nested in it exactly as last composed,
                    // without re-running any of it.
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // This branch also relies on the same scope object being a b0.s_2, because it is
                // cast to that type to read the width.
                val scope = scopeArg as BoxWithConstraintsScope
                val composer = composerArg as Composer
                var changed = changedArg as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (!composer.changed(scope)) 2 else 4
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // toInt drops any fraction before the breakpoints are tested. A width of 839.9
                    // therefore counts as 839 and takes the 600 tier rather than the 840 one.
                    val width = (scope as b0.s_2).a().toInt()
                    val widthChanged = composer.changed(width)
                    // The spec is cached in this composition slot. It is rebuilt only when the
                    // integer width differs from the previous composition or the slot still holds
                    // b1.o_2.a. Otherwise the same EditLayoutSpec instance is reused.
                    var remembered = composer.rememberedValue()
                    // Breakpoints by available width; the two widest use a two-pane layout
                    if (widthChanged || remembered === b1.o_2.a) {
                        // Tiers are checked from the widest down, and each lower bound is
                        // inclusive. For example, 960 gives the first spec, 900 falls to the 840
                        // tier, exactly 600 takes the 600 tier, and 599 or less gets the
                        // narrowest.
                        remembered = if (width >= 960) {
                            EditLayoutSpec(28, 20, 20, 16, true)
                        } else if (width >= 840) {
                            EditLayoutSpec(24, 18, 18, 14, true)
                        } else if (width >= 600) {
                            EditLayoutSpec(20, 16, 16, 12, false)
                        } else {
                            EditLayoutSpec(16, 16, 14, 12, false)
                        }
                        // Writing the new spec back lets the next composition at the same width
                        // skip construction entirely.
                        composer.updateRememberedValue(remembered)
                    }
                    val stripDimens = remembered as EditLayoutSpec
                    // Both content lambdas are created before the layout branch, so whichever
                    // arrangement is chosen invokes the same two objects. StripSettingsContent
                    // receives every state field in this class's order, with the computed spec
                    // inserted after onBack.
                    val settingsContent = m1.n_2.d(
                        254586317,
                        StripSettingsContent(
                            wide,
                            context,
                            coroutineScope,
                            stripPrefs,
                            strip,
                            viewModel,
                            navState,
                            onBack,
                            stripDimens,
                            showHint,
                            showCount,
                            topState,
                            bottomState,
                            leftState,
                            rightState,
                            edgesTouchedState,
                            ledCountState,
                            ledCountTouchedState,
                            testModeState,
                            axisRatioState,
                            axisRatioTouchedState,
                            mappingState,
                            mappingTouchedState,
                            tvSaveTarget,
                            nameState,
                            nameTouchedState,
                            uuidState,
                            uuidTouchedState,
                            ghostedGridsState,
                            ghostedGridsTouchedState,
                            firstLedIndexTouchedState,
                            initialTopState,
                            initialBottomState,
                            initialLeftState,
                            initialRightState,
                            initialGhostedGridsState,
                            initialZonesState,
                            colorOrderState,
                            colorOrderTouchedState,
                            brightnessState,
                            brightnessTouchedState,
                            reversedState,
                            reversedTouchedState,
                            segmentGapState,
                            segmentGapTouchedState,
                            saveErrorState,
                            originalStripLayouts,
                            lockedEdgeState,
                            lockedEdgeTouchedState,
                            firstLedIndexState,
                            previewStrip,
                            stripSyncGroupState,
                            stripSyncGroupTouchedState,
                            samplingOriginState,
                            samplingOriginTouchedState,
                            actualDevicesOrientationState,
                            physicalOrientationState,
                            stripSamplingZonesState,
                            selectedZoneState,
                            selectedZoneTouchedState,
                        ),
                        composer,
                    )
                    // StripSettingsContent4 takes a subset of the state in its own order, unlike
                    // StripSettingsContent. Arguments here must match that constructor's order,
                    // not this class's.
                    val baseContent = m1.n_2.d(
                        -362003472,
                        StripSettingsContent4(
                            stripPrefs,
                            showHint,
                            context,
                            strip,
                            wide,
                            viewModel,
                            coroutineScope,
                            navState,
                            onBack,
                            stripDimens,
                            showCount,
                            initialTopState,
                            axisRatioState,
                            nameState,
                            nameTouchedState,
                            axisRatioTouchedState,
                            uuidState,
                            topState,
                            testModeState,
                            mappingState,
                            reversedTouchedState,
                            segmentGapState,
                            segmentGapTouchedState,
                            uuidTouchedState,
                            ghostedGridsState,
                            ghostedGridsTouchedState,
                            firstLedIndexTouchedState,
                            saveErrorState,
                            bottomState,
                            leftState,
                            ledCountTouchedState,
                            mappingTouchedState,
                            tvSaveTarget,
                            initialBottomState,
                            initialLeftState,
                            initialRightState,
                            initialGhostedGridsState,
                            initialZonesState,
                            colorOrderState,
                            colorOrderTouchedState,
                            brightnessState,
                            brightnessTouchedState,
                            reversedState,
                            originalStripLayouts,
                            lockedEdgeState,
                        ),
                        composer,
                    )
                    // Only these three spec fields steer the layout. useTwoPane picks the branch,
                    // and itemSpacing feeds each column's arrangement. contentPadding feeds the
                    // row's modifier and the arrangement between panes in the two-pane branch, but
                    // only the column modifier in the single-column branch.
                    val showRight = stripDimens.useTwoPane
                    val innerGap = stripDimens.itemSpacing
                    val cardPadding = stripDimens.contentPadding
                    // Each branch sits in its own replace group with a distinct key. When
                    // useTwoPane flips between compositions, the old branch's nodes are therefore
                    // replaced rather than matched against the new layout.
                    if (showRight) {
                        // Two panes side by side, each a scrollable column of equal weight
                        composer.startReplaceGroup(1911842834)
                        val companion = Modifier
                        val fillModifier = companion.then(b0.v1_2.c)
                        val padding = cardPadding.toFloat()
                        val rowModifier = b0.s0_2.o(fillModifier, padding, 0.0f, 2)
                        val rowSpacing = b0.g_2.g(Dp(padding))
                        val rowPolicy = b0.n1_2.a(rowSpacing, Alignment.Top, composer, 0)
                        val rowHash = composer.compositeKeyHashCode
                        // Folds the 64-bit key hash into an Int by xoring its high half into its
                        // low half. For example, a hash of 0x1_00000002 gives 3. The same fold is
                        // repeated for every node below.
                        val rowKey = (rowHash xor (rowHash ushr 32)).toInt()
                        val rowLocals = composer.currentCompositionLocalMap
                        val rowMaterialized = composer.materializeModifier(rowModifier)
                        val nodeCompanion = ComposeUiNode.Companion
                        val rowConstructor = nodeCompanion.Constructor
                        // No node is created when applier is null: b1.j_2.t() runs first, then
                        // NullPointerException is thrown.
                        if (composer.applier == null) {
                            b1.j_2.t()
                            throw NullPointerException()
                        }
                        // Opens the row node, which stays open until the last endNode in this
                        // branch. Both columns are emitted as its children.
                        composer.startReusableNode()
                        // inserting picks exactly one of createNode with the node constructor or useNode for each node.
                        // The node-setup calls below run after either one.
                        if (composer.inserting) {
                            composer.createNode(rowConstructor)
                        } else {
                            composer.useNode()
                        }
                        // The row is set up through o.r0_2.s, while both columns use o.r0_2.r.
                        // Apart from the arguments passed, that is the only difference in how the
                        // three nodes are initialised.
                        o.r0_2.s(nodeCompanion, composer, rowPolicy, composer, rowLocals)
                        b1.j_2.B(composer, rowMaterialized, o.r0_2.m(nodeCompanion, composer, rowKey, composer))
                        // Both panes build an identical modifier and a policy from the same
                        // innerGap. They differ only in which content lambda they invoke.
                        val firstModifier = t.n_2.j(
                            androidx.compose.foundation.text.input.internal.r_2.C(companion, 1.0f),
                            t.n_2.h(composer),
                        )
                        val gap = innerGap.toFloat()
                        val firstPolicy = b0.t_2.a(b0.g_2.g(Dp(gap)), Alignment.Start, composer, 0)
                        val firstHash = composer.compositeKeyHashCode
                        val firstKey = (firstHash xor (firstHash ushr 32)).toInt()
                        val firstLocals = composer.currentCompositionLocalMap
                        val firstMaterialized = composer.materializeModifier(firstModifier)
                        val firstConstructor = nodeCompanion.Constructor
                        if (composer.applier == null) {
                            b1.j_2.t()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(firstConstructor)
                        } else {
                            composer.useNode()
                        }
                        o.r0_2.r(nodeCompanion, composer, firstPolicy, composer, firstLocals)
                        b1.j_2.B(composer, firstMaterialized, o.r0_2.m(nodeCompanion, composer, firstKey, composer))
                        // StripSettingsContent becomes the first pane. Moving this call outside
                        // its startReusableNode/endNode pair would attach its output to a
                        // different node.
                        settingsContent.invoke(composer, 6)
                        // Closes the first column only. The second column and the row each close
                        // with their own endNode(), in reverse order of opening.
                        composer.endNode()
                        val secondModifier = t.n_2.j(
                            androidx.compose.foundation.text.input.internal.r_2.C(companion, 1.0f),
                            t.n_2.h(composer),
                        )
                        val secondPolicy = b0.t_2.a(b0.g_2.g(Dp(gap)), Alignment.Start, composer, 0)
                        val secondHash = composer.compositeKeyHashCode
                        val secondKey = (secondHash xor (secondHash ushr 32)).toInt()
                        val secondLocals = composer.currentCompositionLocalMap
                        val secondMaterialized = composer.materializeModifier(secondModifier)
                        val secondConstructor = nodeCompanion.Constructor
                        if (composer.applier == null) {
                            b1.j_2.t()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(secondConstructor)
                        } else {
                            composer.useNode()
                        }
                        o.r0_2.r(nodeCompanion, composer, secondPolicy, composer, secondLocals)
                        b1.j_2.B(composer, secondMaterialized, o.r0_2.m(nodeCompanion, composer, secondKey, composer))
                        // StripSettingsContent4 becomes the second pane.
                        baseContent.invoke(composer, 6)
                        // Closing the second column before the row leaves the row with exactly
                        // these two children.
                        composer.endNode()
                        // This endNode() closes the row opened first. Together with the endNode() calls at 368 and
                        // 392, three endNode() calls balance the three node openings in this branch.
                        composer.endNode()
                        // The replace group has to enclose all three nodes, so it ends only after
                        // the row is closed.
                        composer.endReplaceGroup()
                    } else {
                        // Single scrollable column holding both panes
                        composer.startReplaceGroup(1912685941)
                        // Here one node holds both lambdas. The space between the two contents
                        // therefore comes from the itemSpacing arrangement, not from
                        // contentPadding as in the two-pane row.
                        val columnModifier = t.n_2.j(
                            b0.s0_2.m(Modifier.then(b0.v1_2.c), cardPadding.toFloat()),
                            t.n_2.h(composer),
                        )
                        val columnPolicy = b0.t_2.a(
                            b0.g_2.g(Dp(innerGap.toFloat())),
                            Alignment.Start,
                            composer,
                            0,
                        )
                        val columnHash = composer.compositeKeyHashCode
                        val columnKey = (columnHash xor (columnHash ushr 32)).toInt()
                        val columnLocals = composer.currentCompositionLocalMap
                        val columnMaterialized = composer.materializeModifier(columnModifier)
                        val nodeCompanion = ComposeUiNode.Companion
                        val columnConstructor = nodeCompanion.Constructor
                        if (composer.applier == null) {
                            b1.j_2.t()
                            throw NullPointerException()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(columnConstructor)
                        } else {
                            composer.useNode()
                        }
                        o.r0_2.r(nodeCompanion, composer, columnPolicy, composer, columnLocals)
                        b1.j_2.B(composer, columnMaterialized, o.r0_2.m(nodeCompanion, composer, columnKey, composer))
                        // Invocation order sets the order of children in the column, with the
                        // settings content first and the base content second.
                        settingsContent.invoke(composer, 6)
                        baseContent.invoke(composer, 6)
                        composer.endNode()
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // The lambda contract returns Any?, so Unit is returned even though nothing is produced.
        return Unit
    }
}
