/*
 * Emits one layout node that holds an optional hint line, the tv_input_press_ok string, followed
 * by an optional content slot. When the composer says the group must run, invoke builds a measure
 * policy with start alignment and starts or reuses the node. It then applies the policy,
 * composition locals and materialized modifier, and adds the hint and then the content before
 * endNode.
 */
package app.license.ui;

import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;

import b0.g_2;
import b0.t_2;


import com.cytelor.ambient.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import y0.e6_2;

public final class PressOkHint implements Function2 {
    public final boolean showHint;
    public final boolean isActive;
    public final Function2 content;
    public final MutableState dismissedState;

    public PressOkHint(boolean showHint, boolean isActive, Function2 content, MutableState dismissedState) {
        this.showHint = showHint;
        this.isActive = isActive;
        this.content = content;
        this.dismissedState = dismissedState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The low flag bits decide whether this body runs. When it doesn't, composer.skipToGroupEnd() skips the
        // whole group.
        if (composer.shouldExecute((((Integer) obj2).intValue() & 3) != 2, ((Integer) obj2).intValue() & 1)) {
            Modifier.Companion companion = Modifier.Companion;
            MeasurePolicy measurePolicy = t_2.a(g_2.c, Alignment.Companion.getStart(), composer, 0);
            long compositionLocalMap = composer.getCompositeKeyHashCode();
            // Folds the 64-bit composite key hash into an int by XOR-ing its high and low 32-bit
            // halves. For example, 0x0000000100000002 gives 1 ^ 2 = 3, and that value is handed to
            // o.r0_2.m together with the node.
            int topPadding = (int) (compositionLocalMap ^ compositionLocalMap >>> 32);
            CompositionLocalMap compositionKey4 = composer.getCurrentCompositionLocalMap();
            Modifier modifier = ComposedModifierKt.materializeModifier(composer, companion);
            ComposeUiNode.Companion companion2 = ComposeUiNode.Companion;
            Function0 plannerKMM = companion2.getConstructor();
            // If composer.getApplier() returns null, this throws before any node is started.
            if (composer.getApplier() == null) {
                b1.j_2.t();
                throw null;
            }
            // createNode runs only while the composer is inserting, the first time this group is
            // composed. Otherwise useNode reuses the existing node, and the endNode at the end
            // closes it in both cases.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(plannerKMM);
            } else {
                composer.useNode();
            }
            o.r0_2.r(companion2, composer, measurePolicy, composer, compositionKey4);
            b1.j_2.B(composer, modifier, o.r0_2.m(companion2, composer, topPadding, composer));
            // The hint shows only when showHint and isActive are both true and dismissedState
            // holds false. Each branch opens a replace group with its own key, so shown and hidden
            // states occupy separate groups.
            if (showHint && !((Boolean) dismissedState.getValue()).booleanValue() && isActive) {
                composer.startReplaceGroup(676261361);
                String stringResource = StringResources_androidKt.stringResource(R.string.tv_input_press_ok, composer, 0);
                TextStyle largeInputStyle = y0.e4_2.b(composer).getBodySmall();
                e6_2.b(stringResource, null, y0.ColorSchemeColors.onSurfaceVariant(y0.e4_2.a(composer)),
                        0L, null, 0L, null, 0L, 0, false, 0, 0,
                        largeInputStyle, composer, 0, 0, 131066);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(676534006);
                composer.endReplaceGroup();
            }
            // A null content slot still opens a replace group with its own key, so the single
            // endReplaceGroup below closes whichever branch ran.
            if (this.content == null) {
                composer.startReplaceGroup(676570957);
            } else {
                composer.startReplaceGroup(-1640743116);
                this.content.invoke(composer, 0);
            }
            composer.endReplaceGroup();
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
