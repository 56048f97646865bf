package layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp

/*
 * Compose foundation-layout under the names the decompiled strips screen (app.ui2.StripsScreenLambda)
 * gives it; each hands on to the real API or to the R8-named adapters that Java callers use (b0.*).
 */

typealias PaddingValues = androidx.compose.foundation.layout.PaddingValues
typealias BoxConstraintsScope = BoxWithConstraintsScope
typealias BoxConstraintsScopeImpl = BoxWithConstraintsScope

/** `BoxWithConstraints(modifier, contentAlignment, content)`: its content is a composable lambda of the scope. */
object BoxWithConstraintsLayout {
    @JvmStatic fun render(modifier: Modifier, contentAlignment: Alignment?, content: Function3<*, *, *, *>, composer: Composer, changed: Int, defaults: Int) =
        b0.q_2.a(modifier, contentAlignment, content, composer, changed, defaults)
}

object LayoutModifiers {
    @JvmStatic fun padding(modifier: Modifier, padding: PaddingValues): Modifier = modifier.padding(padding)
    @JvmStatic fun paddingAll(modifier: Modifier, all: Dp): Modifier = modifier.padding(all)
    /** `Spacer(modifier)`. */
    @JvmStatic fun spacer(composer: Composer, modifier: Modifier) = b0.s0_2.d(composer, modifier)
}

object Sizes {
    @JvmField val fillMaxSize: Modifier = Modifier.fillMaxSize()
    @JvmStatic fun height(modifier: Modifier, height: Dp): Modifier = modifier.height(height)
}

object BoxPolicies {
    @JvmStatic fun measurePolicy(alignment: Alignment, propagateMinConstraints: Boolean): MeasurePolicy = b0.l_2.d(alignment, propagateMinConstraints)
}

object ColumnPolicies {
    @JvmStatic fun columnMeasurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
        b0.t_2.a(arrangement, alignment, composer, changed)
}

object Arrangements {
    @JvmField val top: Arrangement.Vertical = Arrangement.Top
    @JvmField val start: spacing.HorizontalArrangement = spacing.HorizontalArrangement(Arrangement.Start)
    @JvmField val center: Arrangement.HorizontalOrVertical = Arrangement.Center
    @JvmStatic fun spacedBy(space: Dp): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space)
    /** `Arrangement.spacedBy(space.dp)`. */
    @JvmStatic @JvmName("spacedBy") fun spacedByDp(space: Float): SpacedArrangement = SpacedArrangement(Arrangement.spacedBy(Dp(space)))
}

/*
 * The types the decompiled recipe dialog (app.ui2.RecipeEffectsContentLambda) gives the values above: each is
 * the one it wraps, equal when that is.
 */
class SpacedArrangement(private val arrangement: Arrangement.HorizontalOrVertical) : Arrangement.HorizontalOrVertical by arrangement {
    override fun equals(other: Any?) = other is SpacedArrangement && other.arrangement == arrangement
    override fun hashCode() = arrangement.hashCode()
}

class ColumnMeasurePolicy(private val policy: MeasurePolicy) : MeasurePolicy by policy {
    override fun equals(other: Any?) = other is ColumnMeasurePolicy && other.policy == policy
    override fun hashCode() = policy.hashCode()
}

class RowMeasurePolicy(private val policy: MeasurePolicy) : MeasurePolicy by policy {
    override fun equals(other: Any?) = other is RowMeasurePolicy && other.policy == policy
    override fun hashCode() = policy.hashCode()
}

object ColumnLayout {
    @JvmStatic fun columnMeasurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int) =
        ColumnMeasurePolicy(b0.t_2.a(arrangement, alignment, composer, changed))
}

object AlignmentLayout {
    @JvmStatic fun rowMeasurePolicy(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int) =
        RowMeasurePolicy(b0.n1_2.a(arrangement, alignment, composer, changed))
}
