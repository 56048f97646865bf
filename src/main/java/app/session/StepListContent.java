/*
 * Shows a row of up to three step buttons, one for each step whose checked flag is false. The
 * constructor pairs each flag with the click handler of its step. invoke builds one layout node
 * with 8f spacing and top alignment, then walks the steps in order (first, second, third), adding
 * a highlighted button with the matching StepLabels label for each pending step. A step already
 * checked adds nothing visible but still opens and closes its own replace group.
 */
package app.session;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.ui.layout.MeasurePolicy;
import b1.j_2;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import b0.g_2;
import b0.n1_2;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o.r0_2;

import app.license.ui.FocusHighlightKt;

import y0.e0_2;

public final class StepListContent implements Function2 {

    public final boolean firstChecked;
    public final Function0 onFirstClick;
    public final boolean secondChecked;
    public final Function0 onSecondClick;
    public final boolean thirdChecked;
    public final Function0 onThirdClick;

    public StepListContent(boolean firstChecked, Function0 onFirstClick, boolean secondChecked, Function0 onSecondClick, boolean thirdChecked, Function0 onThirdClick) {
        this.firstChecked = firstChecked;
        this.onFirstClick = onFirstClick;
        this.secondChecked = secondChecked;
        this.onSecondClick = onSecondClick;
        this.thirdChecked = thirdChecked;
        this.onThirdClick = onThirdClick;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // The body is skipped on recomposition when the low bits of changed equal 2, meaning the
        // inputs are unchanged.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            Arrangement.Horizontal arrangement = g_2.a;
            Arrangement.HorizontalOrVertical spacing = g_2.g(8f);
            Modifier.Companion companion = Modifier.Companion;
            MeasurePolicy rowPolicy = n1_2.a(spacing, Alignment.Companion.getTop(), composer, 6);
            long keyHash = composer.getCompositeKeyHashCode();
            // The same 64-bit-to-int hash fold is used here; for example, 0x0000000100000002
            // becomes 3.
            int hash = (int) (keyHash ^ (keyHash >>> 32));
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, companion);
            Function0 constructor = ComposeUiNode.Companion.getConstructor();
            // With no applier the node cannot be built, so j_2.t() runs and the method throws.
            if (composer.getApplier() == null) {
                j_2.t();
                throw null;
            }
            composer.startReusableNode();
            // A new node is created only while inserting; otherwise the existing row node is
            // reused.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            r0_2.s(ComposeUiNode.Companion, composer, rowPolicy, composer, localMap);
            j_2.B(composer, materializeModifier, r0_2.m(ComposeUiNode.Companion, composer, hash, composer));
            // Only steps that are not done yet get a button
            if (this.firstChecked) {
                composer.startReplaceGroup(1159038365);
            } else {
                composer.startReplaceGroup(1158759675);
                // Each button gets its own tvFocusHighlight modifier, built with 0.0f and 15, the
                // same arguments used in ChoiceButtons.
                Modifier firstHighlight = FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15);
                e0_2.b(this.onFirstClick, firstHighlight, false, null, null, null, null, StepLabels.first, composer, 805306368, 508);
            }
            composer.endReplaceGroup();
            // The second step follows the same pattern, with its own pair of group keys.
            if (this.secondChecked) {
                composer.startReplaceGroup(1159367709);
            } else {
                composer.startReplaceGroup(1159084214);
                Modifier secondHighlight = FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15);
                e0_2.b(this.onSecondClick, secondHighlight, false, null, null, null, null, StepLabels.second, composer, 805306368, 508);
            }
            composer.endReplaceGroup();
            // The third step follows the same pattern, with its own pair of group keys.
            if (this.thirdChecked) {
                composer.startReplaceGroup(1159715901);
            } else {
                composer.startReplaceGroup(1159421835);
                Modifier thirdHighlight = FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15);
                e0_2.b(this.onThirdClick, thirdHighlight, false, null, null, null, null, StepLabels.third, composer, 805306368, 508);
            }
            composer.endReplaceGroup();
            // Closes the row; every button above is its child, so with all three steps checked the
            // row is empty.
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
