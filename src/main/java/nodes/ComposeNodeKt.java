package nodes;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

/** The layout node's setters of an inlined Column or Row, as the decompiled recipe dialog names them (o.r0_2's forms). */
public final class ComposeNodeKt {

    private ComposeNodeKt() {
    }

    public static void setColumnPolicy(ComposeUiNode.Companion node, Composer composer, MeasurePolicy policy, Composer localsComposer, CompositionLocalMap locals) {
        o.r0_2.r(node, composer, policy, localsComposer, locals);
    }

    public static void setRowPolicy(ComposeUiNode.Companion node, Composer composer, MeasurePolicy policy, Composer localsComposer, CompositionLocalMap locals) {
        o.r0_2.s(node, composer, policy, localsComposer, locals);
    }

    public static Function2 compositeKeyHashUpdater(ComposeUiNode.Companion node, Composer composer, int compositeKeyHash, Composer applyComposer) {
        return o.r0_2.m(node, composer, compositeKeyHash, applyComposer);
    }
}
