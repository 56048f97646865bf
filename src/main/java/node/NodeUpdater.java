package node;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

/** An inlined layout's node updates (o.r0_2), as the decompiled strips screen names them. */
public final class NodeUpdater {

    private NodeUpdater() {
    }

    public static void updateBoxNode(ComposeUiNode.Companion node, Composer composer, MeasurePolicy policy, Composer localsComposer, CompositionLocalMap locals) {
        o.r0_2.q(node, composer, policy, localsComposer, locals);
    }

    public static void updateColumnNode(ComposeUiNode.Companion node, Composer composer, MeasurePolicy policy, Composer localsComposer, CompositionLocalMap locals) {
        o.r0_2.r(node, composer, policy, localsComposer, locals);
    }

    public static Function2 updateCompositeKeyHash(ComposeUiNode.Companion node, Composer composer, int hash, Composer applyComposer) {
        return o.r0_2.m(node, composer, hash, applyComposer);
    }
}
