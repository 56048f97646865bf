package outline;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.jvm.functions.Function2;

/**
 * Steps that compiled composables inline and the callers' build outlined into shared helpers: a layout
 * node's update (measure policy and locals, key hash), Row's weight, a string resource read in its own
 * replace group. Each hands on to the runtime helpers in o.r0_2 or to the real API.
 */
public final class ComposeOutlines {

    private ComposeOutlines() {
    }

    /** A Row node's measure policy and composition locals. */
    public static void setRowNodeState(ComposeUiNode.Companion node, Composer composer, MeasurePolicy measurePolicy,
            Composer localsComposer, CompositionLocalMap locals) {
        o.r0_2.s(node, composer, measurePolicy, localsComposer, locals);
    }

    /** A Column node's measure policy and composition locals. */
    public static void setColumnNodeState(ComposeUiNode.Companion node, Composer composer, MeasurePolicy measurePolicy,
            Composer localsComposer, CompositionLocalMap locals) {
        o.r0_2.r(node, composer, measurePolicy, localsComposer, locals);
    }

    /** Sets the node's composite key hash if new or changed; gives the modifier setter the caller applies next. */
    public static Function2 updateKeyHash(ComposeUiNode.Companion node, Composer composer, int compositeKeyHash,
            Composer applyComposer) {
        return o.r0_2.m(node, composer, compositeKeyHash, applyComposer);
    }

    /** {@code Modifier.weight(weight, fill)} in a Row. */
    public static Modifier weight(float weight, boolean fill, Modifier modifier) {
        return o.r0_2.g(weight, fill, modifier);
    }

    /** {@code stringResource(id)} inside a replace group with this key (one group per branch of the caller). */
    public static String groupedStringResource(Composer composer, int groupKey, int id, Composer readComposer, int changed) {
        composer.startReplaceGroup(groupKey);
        String text = StringResources_androidKt.stringResource(id, readComposer, changed);
        composer.endReplaceGroup();
        return text;
    }

    /** {@code composer.materializeModifier(modifier)}: the modifier a new layout node gets, composed with its locals. */
    public static Modifier materializeModifier(Composer composer, Modifier modifier) {
        return ComposedModifierKt.materializeModifier(composer, modifier);
    }

    /** {@code stringResource(id)} read with the caller's composer. */
    public static String stringResource(int id, Composer composer, int changed) {
        return StringResources_androidKt.stringResource(id, composer, changed);
    }

    /** {@code stringResource(id, formatArgs)} read with the caller's composer. */
    public static String stringResource(int id, Object[] formatArgs, Composer composer, int changed) {
        return StringResources_androidKt.stringResource(id, formatArgs, composer, changed);
    }
}
