package o;

import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

/**
 * The steps of an inlined layout (Box, Row, Column) that write to the layout node, as the callers' R8 build
 * outlined them: what {@code Layout}'s {@code ReusableComposeNode(update = { set(measurePolicy,
 * SetMeasurePolicy) ... })} does between createNode/useNode and endNode.
 */
public final class r0_2 {

    private r0_2() {
    }

    /** Sets the node's measure policy and composition locals (Box). */
    public static void q(ComposeUiNode.Companion node, Composer composer, MeasurePolicy measurePolicy, Composer localsComposer, CompositionLocalMap locals) {
        b1.j_2.B(composer, measurePolicy, node.getSetMeasurePolicy());
        b1.j_2.B(localsComposer, locals, node.getSetResolvedCompositionLocals());
    }

    /** The same for a Column. */
    public static void r(ComposeUiNode.Companion node, Composer composer, MeasurePolicy measurePolicy, Composer localsComposer, CompositionLocalMap locals) {
        q(node, composer, measurePolicy, localsComposer, locals);
    }

    /** The same for a Row. */
    public static void s(ComposeUiNode.Companion node, Composer composer, MeasurePolicy measurePolicy, Composer localsComposer, CompositionLocalMap locals) {
        q(node, composer, measurePolicy, localsComposer, locals);
    }

    /**
     * Sets the node's composite key hash when the node is new or the hash changed, and gives the setter of
     * the node's modifier, which the caller applies next.
     */
    public static Function2 m(ComposeUiNode.Companion node, Composer composer, int compositeKeyHash, Composer applyComposer) {
        if (composer.getInserting() || !Integer.valueOf(compositeKeyHash).equals(composer.rememberedValue())) {
            composer.updateRememberedValue(compositeKeyHash);
            applyComposer.apply(compositeKeyHash, node.getSetCompositeKeyHash());
        }
        return node.getSetModifier();
    }

    /** {@code Modifier.weight(weight, fill)} in a Row. */
    public static Modifier g(float weight, boolean fill, Modifier modifier) {
        return RowScopeInstance.INSTANCE.weight(modifier, weight, fill);
    }

    /** {@code stringResource(id)} inside a replace group with this key. */
    public static String h(Composer composer, int groupKey, int id, Composer readComposer, int changed) {
        return outline.ComposeOutlines.groupedStringResource(composer, groupKey, id, readComposer, changed);
    }
}
