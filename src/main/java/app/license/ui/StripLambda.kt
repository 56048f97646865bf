/*
 * Implements two three-argument lambdas selected by kind, and the three stored values mean
 * different things for each kind. Kind 0 emits a row layout node containing a weighted column node
 * that holds the title and description texts, followed by the price text. It creates or reuses
 * each node directly through the composer. Kind 1 takes a strip id, an on flag and a result
 * callback. While recipeState holds a non-null string, it first asks the service, if the provider
 * returns one, to resume output with "recipe_clear". It then always calls
 * StripsViewModel.setStripPower.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.license.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import outline.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import b0.n1_2
import b0.v1_2
import androidx.compose.runtime.State
import com.cytelor.ambient.data.StripsViewModel
import com.cytelor.ambient.service.ScreenCaptureService
import outline.ComposeOutlines
import y0.e6_2
import y0.ColorSchemeColors
import y0.e4_2

/**
 * Kind 0: card content of a plan row (title and description on the left, price on the right).
 * Kind 1: strip power toggle callback that first clears an active recipe.
 */
class StripLambda(
    @JvmField val primaryText: Any?,
    @JvmField val secondaryText: Any?,
    @JvmField val tertiaryText: Any?,
    @JvmField val kind: Int
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                // PlanRowContent builds this lambda with price first, so primaryText is the price
                // and secondaryText is the title; p1 is not read in this branch.
                val price = primaryText as String
                val title = secondaryText as String
                val description = tertiaryText as String
                val composer = p2 as Composer
                val changed = p3 as Int
                // Emission may be skipped only when the flags under mask 0x11 equal 16. composer.I
                // decides, and on a skip the else branch calls composer.skipToGroupEnd() instead.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val rowModifier = b0.s0_2.m(Modifier.then(v1_2.a), 10f)
                    val rowPolicy = n1_2.a(b0.g_2.f, Alignment.CenterVertically, composer, 54)
                    val rowKeyHash = composer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by XORing its high half into its low
                    // half. For example, 0x1_0000_0003 becomes 0x1_0000_0002, and toInt keeps the
                    // low 32 bits, giving 2.
                    val rowHash = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
                    val rowLocals = composer.currentCompositionLocalMap
                    val materializedRow = composer.materializeModifier(rowModifier)
                    val constructor = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        b1.j_2.t()
                    }
                    // This row node stays open until the final endNode. The column opened below
                    // closes at the first endNode, so the price text becomes the row's second
                    // child.
                    composer.startReusableNode()
                    // While inserting, the node is created with the constructor; otherwise
                    // composer.useNode() is called instead.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The layout policy and composition locals, read before the node was started,
                    // are written to the node before its modifier and key hash.
                    ComposeOutlines.setRowNodeState(ComposeUiNode.Companion, composer, rowPolicy, composer, rowLocals)
                    b1.j_2.B(
                        composer,
                        materializedRow,
                        ComposeOutlines.updateKeyHash(ComposeUiNode.Companion, composer, rowHash, composer)
                    )
                    // The weight here is the literal 1.0, so this check passes and c0.a_2.a is not
                    // called.
                    if (!(1.0f > 0.0)) {
                        c0.a_2.a("invalid weight; must be greater than zero")
                    }
                    // A weight of 1 with fill true lets the column take the width left over after
                    // the price text is measured.
                    val columnModifier = ComposeOutlines.weight(1.0f, true, Modifier)
                    val columnPolicy = b0.t_2.a(b0.g_2.c, Alignment.Start, composer, 0)
                    val columnKeyHash = composer.compositeKeyHashCode
                    val columnHash = (columnKeyHash xor (columnKeyHash ushr 32)).toInt()
                    val columnLocals = composer.currentCompositionLocalMap
                    val materializedColumn = composer.materializeModifier(columnModifier)
                    val columnConstructor = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        b1.j_2.t()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(columnConstructor)
                    } else {
                        composer.useNode()
                    }
                    ComposeOutlines.setColumnNodeState(ComposeUiNode.Companion, composer, columnPolicy, composer, columnLocals)
                    b1.j_2.B(
                        composer,
                        materializedColumn,
                        ComposeOutlines.updateKeyHash(ComposeUiNode.Companion, composer, columnHash, composer)
                    )
                    // One typography lookup and one color lookup serve all three texts. The title
                    // uses bodyMedium at medium weight, the description uses labelSmall in
                    // onSurfaceVariant, and the price uses bold titleMedium in primary.
                    val typographyLocal = e4_2.b(composer)
                    val titleStyle = typographyLocal.bodyMedium
                    e6_2.b(
                        title, null, 0L, 0L, FontWeight.Medium, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer,
                        1572864, 0, 131006
                    )
                    val descriptionStyle = typographyLocal.labelSmall
                    val colorsLocal = e4_2.a(composer)
                    e6_2.b(
                        description, null, ColorSchemeColors.onSurfaceVariant(colorsLocal), 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        descriptionStyle, composer, 0, 0, 131066
                    )
                    // Ends the column, so the price text that follows is emitted as a sibling of
                    // the column inside the row.
                    composer.endNode()
                    val priceStyle = typographyLocal.titleMedium
                    val bold = FontWeight.Bold
                    e6_2.b(
                        price, null, ColorSchemeColors.primary(colorsLocal), 0L, bold, 0L, null, 0L, 0, false, 0, 0,
                        priceStyle, composer, 1572864, 0, 131002
                    )
                    // Ends the row node started at the top of this branch.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val serviceProvider = primaryText as Function0<ScreenCaptureService?>
                val viewModel = secondaryText as StripsViewModel
                val recipeState = tertiaryText as State<*>
                // p1 must be a Long, p2 a Boolean and p3 a Boolean callback; any other type throws
                // ClassCastException at these casts.
                val stripId = p1 as Long
                val on = p2 as Boolean
                @Suppress("UNCHECKED_CAST")
                val callback = p3 as Function1<Boolean, Unit>
                // Switching a strip by hand ends the running recipe.
                if ((recipeState.value as String?) != null) {
                    // The provider is called only when a recipe string is present; a null service
                    // skips resumeOutput but not the power change.
                    val service = serviceProvider.invoke()
                    if (service != null) {
                        service.resumeOutput("recipe_clear")
                    }
                }
                // The caller's callback is passed to setStripPower unchanged.
                viewModel.setStripPower(stripId, on, callback)
                return Unit
            }
        }
    }
}
