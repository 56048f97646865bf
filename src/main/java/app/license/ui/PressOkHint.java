package app.license.ui;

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
import b0.v_2;

import ambient.ui.launch.b2_2;

import com.cytelor.ambient.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import y0.e6_2;
import y0.j1_2;
import y0.k1_2;
import y0.m6_2;
import y0.n6_2;

/**
 * Emits one layout node whose children are the optional press-OK text followed by the optional
 * content.
 */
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
        // The low flag bits decide whether this body runs. When it doesn't, composer.A() skips the
        // whole group.
        if (composer.I(((Integer) obj2).intValue() & 1, (((Integer) obj2).intValue() & 3) != 2)) {
            Modifier.Companion companion = Modifier.Companion_2;
            v_2 measurePolicy = t_2.a(g_2.c, Alignment.Companion_2.getStart(), composer, 0);
            long compositionLocalMap = composer.B();
            // Folds the 64-bit value into an int by XOR-ing its two halves, so 0x0000000100000002
            // gives 3.
            int topPadding = (int) (compositionLocalMap ^ compositionLocalMap >>> 32);
            b2_2 compositionKey4 = composer.F();
            Modifier modifier = ComposedModifierKt.materializeModifier(composer, companion);
            ComposeUiNode.Companion companion2 = ComposeUiNode.Companion_2;
            Function0 plannerKMM = companion2.getConstructor();
            // If composer.u() returns null, this throws before any node is started.
            if (composer.u() == null) {
                b1.j_2.t();
                throw null;
            }
            composer.s();
            // When m() is true a fresh node is built from the ComposeUiNode constructor; otherwise
            // H() is called instead.
            if (composer.m()) {
                composer.w(plannerKMM);
            } else {
                composer.H();
            }
            o.r0_2.r(companion2, composer, measurePolicy, composer, compositionKey4);
            b1.j_2.B(composer, modifier, o.r0_2.m(companion2, composer, topPadding, composer));
            // The hint shows only when showHint and isActive are both true and dismissedState does
            // not hold true. Each branch opens its own keyed group, which is closed by K().
            if (showHint && !((Boolean) dismissedState.getValue()).booleanValue() && isActive) {
                composer.V(676261361);
                String stringResource = StringResources_androidKt.stringResource(R.string.tv_input_press_ok, composer, 0);
                TextStyle largeInputStyle = ((m6_2) composer.S(n6_2.a)).l;
                e6_2.b(stringResource, null, ((j1_2) composer.S(k1_2.a)).s,
                        0L, null, 0L, null, 0L, 0, false, 0, 0,
                        largeInputStyle, composer, 0, 0, 131066);
                composer.K();
            } else {
                composer.V(676534006);
                composer.K();
            }
            // Either branch opens a keyed group, and the single K() after the if closes whichever
            // one was opened.
            if (this.content == null) {
                composer.V(676570957);
            } else {
                composer.V(-1640743116);
                this.content.invoke(composer, 0);
            }
            composer.K();
            // R() pairs with the s() call that began the node.
            composer.R();
        } else {
            composer.A();
        }
        return Unit.a;
    }
}
