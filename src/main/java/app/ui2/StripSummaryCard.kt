/*
 * Renders a card column with a title, a hint and two rows of number steppers for the four edges.
 * It ends with a total LED line and, when a real count is known, a line comparing that count with
 * the total. Each edge value arrives as a String with its change callback and is passed straight
 * to NumberStepperRow, so the class keeps no state of its own. The total shown is
 * actualDevicesLedCount as supplied, not a sum of the edge strings, and its colour and the
 * comparison line depend on realLedCount. Node openings and replace groups nest strictly and close
 * in reverse order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import outline.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import outline.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.cytelor.ambient.R

/**
 * cardPadding and sectionSpacing are plain Ints converted to floats for the column's modifier and
 * arrangement. A null realLedCount changes the total text, the upper bound of the range check, and
 * whether a comparison line appears.
 */
class StripSummaryCard(
    val cardPadding: Int,
    val sectionSpacing: Int,
    val realLedCount: Int?,
    val actualDevicesLedCount: Int,
    val currentTopEdge: String,
    val onTopEdgeChanged: (String) -> Unit,
    val currentBottomEdge: String,
    val onBottomEdgeChanged: (String) -> Unit,
    val currentLeftEdge: String,
    val onLeftEdgeChanged: (String) -> Unit,
    val currentRightEdge: String,
    val onRightEdgeChanged: (String) -> Unit,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Only the Composer and changed flags are cast and read. Unit is returned on every path.
     */
    override fun invoke(
        scopeArg: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        val composer = composerArg as Composer
        val changed = changedArg as Int
        // The second argument is false only when bits 0 and 4 read 0 and 1. For example, changed =
        // 16 takes the composer.skipToGroupEnd() path.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            val companion = Modifier
            // cardPadding goes to the column modifier and sectionSpacing to its arrangement.
            // sectionSpacing therefore separates the title, hint, both rows and the count lines
            // alike.
            val columnModifier = b0.s0_2.m(companion, cardPadding.toFloat())
            val columnSpacing = b0.g_2.g(Dp(sectionSpacing.toFloat()))
            val columnPolicy = b0.t_2.a(columnSpacing, Alignment.Start, composer, 0)
            val columnHash = composer.compositeKeyHashCode
            // Folds the 64-bit key hash into an Int by xoring the high half into the low half.
            // Each row below repeats this for its own node.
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
            val title = stringResource(R.string.strip_tv_back_config_title, composer, 0)
            val titleStyle = y0.e4_2.b(composer).h
            val semiBold = FontWeight.SemiBold
            y0.e6_2.b(
                title, null, y0.e4_2.a(composer).a, 0L, semiBold, 0L, null, 0L, 0, false, 0, 0, titleStyle,
                composer, 1572864, 0, 131002,
            )
            val hint = stringResource(R.string.strip_tv_back_config_hint, composer, 0)
            val hintStyle = y0.e4_2.b(composer).l
            y0.e6_2.b(
                hint, null, y0.e4_2.a(composer).s, 0L, null, 0L, null, 0L, 0, false, 0, 0, hintStyle,
                composer, 0, 0, 131066,
            )
            val fillWidth = b0.v1_2.a
            // One 8 dp gap is shared by both edge rows.
            val rowGap = 8f

            // Top and bottom edge fields
            val topRowModifier = companion.then(fillWidth)
            val topRowPolicy = b0.n1_2.a(b0.g_2.g(Dp(rowGap)), Alignment.Top, composer, 6)
            val topRowHash = composer.compositeKeyHashCode
            val topRowKey = (topRowHash xor (topRowHash ushr 32)).toInt()
            val topRowLocals = composer.currentCompositionLocalMap
            val topRowMaterialized = composer.materializeModifier(topRowModifier)
            val topRowConstructor = nodeCompanion.Constructor
            if (composer.applier == null) {
                b1.j_2.t()
                throw NullPointerException()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(topRowConstructor)
            } else {
                composer.useNode()
            }
            o.r0_2.s(nodeCompanion, composer, topRowPolicy, composer, topRowLocals)
            b1.j_2.B(composer, topRowMaterialized, o.r0_2.m(nodeCompanion, composer, topRowKey, composer))
            val topLabel = stringResource(R.string.strip_edge_top, composer, 0)
            val topModifier = androidx.compose.foundation.text.input.internal.r_2.C(companion, 1.0f)
            // Each stepper receives only its own current string and callback, and nothing in this
            // class checks or converts the text.
            NumberStepperRow(topLabel, currentTopEdge, onTopEdgeChanged, topModifier, composer, 0)
            val bottomLabel = stringResource(R.string.strip_edge_bottom, composer, 0)
            val bottomModifier = androidx.compose.foundation.text.input.internal.r_2.C(companion, 1.0f)
            NumberStepperRow(bottomLabel, currentBottomEdge, onBottomEdgeChanged, bottomModifier, composer, 0)
            // Closes the top/bottom row. The left/right row closes at 566 and the outer column at
            // 644, so the endNode() calls mirror the opening order.
            composer.endNode()

            // Left and right edge fields
            val sideRowModifier = companion.then(fillWidth)
            val sideRowPolicy = b0.n1_2.a(b0.g_2.g(Dp(rowGap)), Alignment.Top, composer, 6)
            val sideRowHash = composer.compositeKeyHashCode
            val sideRowKey = (sideRowHash xor (sideRowHash ushr 32)).toInt()
            val sideRowLocals = composer.currentCompositionLocalMap
            val sideRowMaterialized = composer.materializeModifier(sideRowModifier)
            val sideRowConstructor = nodeCompanion.Constructor
            if (composer.applier == null) {
                b1.j_2.t()
                throw NullPointerException()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(sideRowConstructor)
            } else {
                composer.useNode()
            }
            o.r0_2.s(nodeCompanion, composer, sideRowPolicy, composer, sideRowLocals)
            b1.j_2.B(composer, sideRowMaterialized, o.r0_2.m(nodeCompanion, composer, sideRowKey, composer))
            val leftLabel = stringResource(R.string.strip_edge_left, composer, 0)
            val leftModifier = androidx.compose.foundation.text.input.internal.r_2.C(companion, 1.0f)
            NumberStepperRow(leftLabel, currentLeftEdge, onLeftEdgeChanged, leftModifier, composer, 0)
            val rightLabel = stringResource(R.string.strip_edge_right, composer, 0)
            val rightModifier = androidx.compose.foundation.text.input.internal.r_2.C(companion, 1.0f)
            NumberStepperRow(rightLabel, currentRightEdge, onRightEdgeChanged, rightModifier, composer, 0)
            // Closing the left/right row here makes the count texts that follow children of the
            // outer column rather than of this row.
            composer.endNode()

            val realCount = realLedCount
            // Without a known real count, totals up to 2048 are accepted
            val maxCount = realCount ?: 2048
            // edgeTotal is the supplied actualDevicesLedCount. It feeds the total text, the range
            // check and the difference below.
            val edgeTotal = actualDevicesLedCount
            val totalText: String
            // The two total strings take different arguments. With realLedCount 120 and a total of
            // 118, both 118 and 120 are formatted; with no real count, only 118 is.
            if (realCount != null) {
                composer.startReplaceGroup(-203973709)
                totalText = stringResource(
                    R.string.strip_total_led_count,
                    arrayOf<Any>(edgeTotal, realCount),
                    composer,
                    0,
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-203861799)
                totalText = stringResource(
                    R.string.strip_total_led_count_no_real,
                    arrayOf<Any>(edgeTotal),
                    composer,
                    0,
                )
                composer.endReplaceGroup()
            }
            val totalStyle = y0.e4_2.b(composer).k
            val totalWeight = FontWeight.SemiBold
            val totalColor: Long
            // Both bounds are inclusive. With realLedCount 120, totals from 1 to 120 use colour a,
            // while 0 or 121 use colour w. With no real count, the upper bound is 2048 instead.
            if (1 <= edgeTotal && edgeTotal <= maxCount) {
                composer.startReplaceGroup(131980555)
                totalColor = y0.e4_2.a(composer).a
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(131982569)
                totalColor = y0.e4_2.a(composer).w
                composer.endReplaceGroup()
            }
            y0.e6_2.b(
                totalText, null, totalColor, 0L, totalWeight, 0L, null, 0L, 0, false, 0, 0, totalStyle,
                composer, 1572864, 0, 131002,
            )
            // When no real count is known, this path opens and closes an empty startReplaceGroup/endReplaceGroup pair. Both
            // outcomes therefore leave one balanced group here.
            if (realCount == null) {
                composer.startReplaceGroup(-203438309)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-203438308)
                // With realCount 120 and edgeTotal 118, diff is 2 and strip_count_more receives 2.
                // With edgeTotal 125, diff is -5, which is negated so strip_count_less receives 5.
                // The text therefore always gets a positive number.
                val diff = realCount - edgeTotal
                if (diff != 0) {
                    composer.startReplaceGroup(350338038)
                    val diffText: String
                    if (diff > 0) {
                        composer.startReplaceGroup(1119681225)
                        diffText = stringResource(R.string.strip_count_more, arrayOf<Any>(diff), composer, 0)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1119683914)
                        diffText = stringResource(R.string.strip_count_less, arrayOf<Any>(-diff), composer, 0)
                        composer.endReplaceGroup()
                    }
                    val diffStyle = y0.e4_2.b(composer).l
                    // Both unequal cases use colour w, the same colour as an out-of-range total.
                    y0.e6_2.b(
                        diffText, null, y0.e4_2.a(composer).w, 0L, null, 0L, null, 0L, 0, false, 0, 0, diffStyle,
                        composer, 0, 0, 131066,
                    )
                    composer.endReplaceGroup()
                } else {
                    // Equal counts show strip_count_match in colour j instead of a difference.
                    composer.startReplaceGroup(350715835)
                    val matchText = stringResource(R.string.strip_count_match, composer, 0)
                    val matchStyle = y0.e4_2.b(composer).l
                    y0.e6_2.b(
                        matchText, null, y0.e4_2.a(composer).j, 0L, null, 0L, null, 0L, 0, false, 0, 0, matchStyle,
                        composer, 0, 0, 131066,
                    )
                    composer.endReplaceGroup()
                }
                // Closes the outer group for a known real count, after the inner difference or
                // match group has closed.
                composer.endReplaceGroup()
            }
            // Every text and row above must be emitted before this call, since it closes the
            // column that holds them.
            composer.endNode()
        } else {
            // On skip, the previous card is kept as is, including whichever count lines it last
            // showed.
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
