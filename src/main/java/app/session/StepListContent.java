package app.session;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import b0.e_2;
import b0.g_2;
import b0.n1_2;
import b0.o1_2;

import ambient.ui.launch.b2_2;
import ambient.ui.launch.j_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o.r0_2;

import app.license.ui.FocusHighlightKt;

import y0.e0_2;

/**
 * Row of up to three step buttons, 8 dp apart and aligned to the top. A step whose flag is true
 * gets no button.
 */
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
        if (composer.I(changed & 1, (changed & 3) != 2)) {
            a4.a_2 arrangement = g_2.a;
            e_2 spacing = g_2.g(Dp.constructor_impl(8));
            Modifier.Companion companion = Modifier.Companion;
            o1_2 rowPolicy = n1_2.a(spacing, Alignment.Companion.getTop(), composer, 6);
            long keyHash = composer.B();
            // Folds the 64-bit key into an int by XOR of its halves. For example,
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int hash = (int) (keyHash ^ (keyHash >>> 32));
            b2_2 localMap = composer.F();
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, companion);
            Function0 constructor = ComposeUiNode.Companion.getConstructor();
            // If u() is null, j_2.t() runs and then a NullPointerException is thrown, so no node
            // is emitted.
            if (composer.u() == null) {
                j_2.t();
                throw null;
            }
            composer.s();
            // When m() is true, the node is built with the ComposeUiNode constructor. Otherwise
            // H() is called.
            if (composer.m()) {
                composer.w(constructor);
            } else {
                composer.H();
            }
            r0_2.s(ComposeUiNode.Companion, composer, rowPolicy, composer, localMap);
            j_2.B(composer, materializeModifier, r0_2.m(ComposeUiNode.Companion, composer, hash, composer));
            // Only steps that are not done yet get a button
            if (this.firstChecked) {
                // Each branch passes its own constant to V(), and K() follows on both paths. Every
                // V() here must stay paired with exactly one K().
                composer.V(1159038365);
            } else {
                composer.V(1158759675);
                Modifier firstHighlight = FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15);
                e0_2.b(this.onFirstClick, firstHighlight, false, null, null, null, null, StepLabels.first, composer, 805306368, 508);
            }
            composer.K();
            if (this.secondChecked) {
                composer.V(1159367709);
            } else {
                composer.V(1159084214);
                Modifier secondHighlight = FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15);
                e0_2.b(this.onSecondClick, secondHighlight, false, null, null, null, null, StepLabels.second, composer, 805306368, 508);
            }
            composer.K();
            if (this.thirdChecked) {
                composer.V(1159715901);
            } else {
                composer.V(1159421835);
                Modifier thirdHighlight = FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15);
                e0_2.b(this.onThirdClick, thirdHighlight, false, null, null, null, null, StepLabels.third, composer, 805306368, 508);
            }
            composer.K();
            // Pairs with s() above and closes the row.
            composer.R();
        } else {
            composer.A();
        }
        return Unit.INSTANCE;
    }
}
