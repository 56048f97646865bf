package app.license.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import b0.n1_2
import b0.v1_2
import ambient.ui.launch.i3_2
import com.cytelor.ambient.data.StripsViewModel
import com.cytelor.ambient.service.ScreenCaptureService
import outline.ComposeOutlines
import y0.e6_2
import y0.j1_2
import y0.k1_2
import y0.m6_2
import y0.n6_2

/**
 * Kind 0: card content of a plan row (title and description on the left, price on the right).
 * Kind 1: strip power toggle callback that first clears an active recipe.
 */
class StripLambda(
    @JvmField val primaryText: Any?,
    @JvmField val secondaryText: Any?,
    @JvmField val tertiaryText: Any?,
    @JvmField val kind: Int
) : l5.c_2<Any?, Any?, Any?, Any?> {
    /**
     * Argument meaning depends on kind. Kind 0 reads p2 as the composer and p3 as the changed
     * flags and ignores p1. Kind 1 reads p1 as the strip id, p2 as the requested power state and
     * p3 as the completion callback.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val price = primaryText as String
                val title = secondaryText as String
                val description = tertiaryText as String
                val composer = p2 as Composer
                val changed = p3 as Int
                // Emission may be skipped only when the flags under mask 0x11 equal 16. composer.I
                // decides, and on a skip the else branch calls composer.A() instead.
                if (composer.I(changed and 1, (changed and 0x11) != 16)) {
                    val rowModifier = b0.s0_2.m(Modifier.then(v1_2.a), Dp(10f))
                    val rowPolicy = n1_2.a(b0.g_2.f, Alignment.CenterVertically, composer, 54)
                    val rowKeyHash = composer.B()
                    // The 64-bit key is folded to an Int by xoring its high half into its low half
                    // and truncating. For example, 0x1_0000_0002 xor 0x1 is 0x1_0000_0003, which
                    // becomes 3.
                    val rowHash = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
                    val rowLocals = composer.F()
                    val materializedRow = composer.materializeModifier(rowModifier)
                    val constructor = ComposeUiNode.Constructor
                    if (composer.u() == null) {
                        b1.j_2.t()
                    }
                    composer.s()
                    // While inserting, the node is created with the constructor; otherwise
                    // composer.H() is called instead.
                    if (composer.m()) {
                        composer.w(constructor)
                    } else {
                        composer.H()
                    }
                    // The measure policy and locals are set before the materialized modifier and
                    // key hash are applied by b1.j_2.B.
                    ComposeOutlines.setRowNodeState(ComposeUiNode.Companion, composer, rowPolicy, composer, rowLocals)
                    b1.j_2.B(
                        composer,
                        materializedRow,
                        ComposeOutlines.updateKeyHash(ComposeUiNode.Companion, composer, rowHash, composer)
                    )
                    if (!(1.0f > 0.0)) {
                        c0.a_2.a("invalid weight; must be greater than zero")
                    }
                    // A weight of 1 with fill set gives the column all the width the price leaves
                    // over, so the price ends up at the right edge.
                    val columnModifier = ComposeOutlines.weight(1.0f, true, Modifier)
                    val columnPolicy = b0.t_2.a(b0.g_2.c, Alignment.Start, composer, 0)
                    val columnKeyHash = composer.B()
                    val columnHash = (columnKeyHash xor (columnKeyHash ushr 32)).toInt()
                    val columnLocals = composer.F()
                    val materializedColumn = composer.materializeModifier(columnModifier)
                    val columnConstructor = ComposeUiNode.Constructor
                    if (composer.u() == null) {
                        b1.j_2.t()
                    }
                    composer.s()
                    if (composer.m()) {
                        composer.w(columnConstructor)
                    } else {
                        composer.H()
                    }
                    ComposeOutlines.setColumnNodeState(ComposeUiNode.Companion, composer, columnPolicy, composer, columnLocals)
                    b1.j_2.B(
                        composer,
                        materializedColumn,
                        ComposeOutlines.updateKeyHash(ComposeUiNode.Companion, composer, columnHash, composer)
                    )
                    val typographyLocal = n6_2.a
                    val titleStyle = (composer.S(typographyLocal) as m6_2).k
                    e6_2.b(
                        title, null, 0L, 0L, FontWeight.Medium, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer,
                        1572864, 0, 131006
                    )
                    val descriptionStyle = (composer.S(typographyLocal) as m6_2).o
                    val colorsLocal = k1_2.a
                    e6_2.b(
                        description, null, (composer.S(colorsLocal) as j1_2).s, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        descriptionStyle, composer, 0, 0, 131066
                    )
                    // This closes the column, so the price is emitted as the column's sibling
                    // inside the row. The second R() closes the row.
                    composer.R()
                    val priceStyle = (composer.S(typographyLocal) as m6_2).h
                    val bold = FontWeight.Bold
                    e6_2.b(
                        price, null, (composer.S(colorsLocal) as j1_2).a, 0L, bold, 0L, null, 0L, 0, false, 0, 0,
                        priceStyle, composer, 1572864, 0, 131002
                    )
                    composer.R()
                } else {
                    composer.A()
                }
                return Unit
            }
            else -> {
                // Kind 1 casts each argument without checks, so an argument of the wrong type
                // throws ClassCastException here.
                @Suppress("UNCHECKED_CAST")
                val serviceProvider = primaryText as Function0<ScreenCaptureService?>
                val viewModel = secondaryText as StripsViewModel
                val recipeState = tertiaryText as i3_2<*>
                val stripId = p1 as Long
                val on = p2 as Boolean
                @Suppress("UNCHECKED_CAST")
                val callback = p3 as Function1<Boolean, Unit>
                // Switching a strip by hand ends the running recipe.
                if ((recipeState.value as String?) != null) {
                    // The provider may return null. In that case the recipe is not cleared, but
                    // the power change below still goes ahead.
                    val service = serviceProvider.invoke()
                    if (service != null) {
                        service.dispatchAction("recipe_clear")
                    }
                }
                // This runs whether or not a recipe was active, and the caller's callback is
                // passed through unchanged.
                viewModel.setStripPower(stripId, on, callback)
                return Unit
            }
        }
    }
}
