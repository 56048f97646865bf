package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import y0.e6_2;
import y0.m6_2;
import y0.n6_2;

/**
 * Composable lambda with a mode chosen by the constructor. Mode 0 draws a title and subtitle row;
 * mode 1 calls ColorChip again. The Object fields hold different types per mode. In mode 1, title
 * holds a Function1, subtitle a Function0 and style a Modifier, and invoke casts them back.
 */
public final class RecipeTitleContent implements Function2 {
    public final int mode;
    public final long fontSize;
    public final Object title;
    public final Object subtitle;
    public final Object style;

    /**
     * Sets mode 1. The trailing int is not stored.
     */
    public RecipeTitleContent(long $fontSize, Function1 $onSelect, Function0 $onLongPress, Modifier $modifier, int i) {
        this.mode = 1;
        this.fontSize = $fontSize;
        this.title = $onSelect;
        this.subtitle = $onLongPress;
        this.style = $modifier;
    }

    public RecipeTitleContent(String $title, long $fontSize, TextStyle $style, String $subtitle) {
        this.mode = 0;
        this.title = $title;
        this.fontSize = $fontSize;
        this.style = $style;
        this.subtitle = $subtitle;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Unit unit;
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) p0;
                int changed = (Integer) p1;
                // The row is built only when this check passes. Otherwise composer.A() is called
                // and nothing is emitted.
                if (composer.I(1 & changed, (changed & 3) != 2)) {
                    // Row with the bold title followed by the subtitle, aligned to the bottom
                    Alignment.Vertical verticalAlignment = Alignment.Companion.getBottom();
                    b0.e_2 arrangement = b0.g_2.g(Dp.constructor_impl(2));
                    Modifier.Companion companion = Modifier.Companion;
                    b0.o1_2 measurePolicy = b0.n1_2.a(arrangement, verticalAlignment, composer, 54);
                    long keyHash = composer.B();
                    // Folds the 64-bit key into an int by XOR-ing its high and low halves. For
                    // example, 0x0000000100000002 gives 3.
                    int compoundKeyHash = (int) (keyHash ^ keyHash >>> 32);
                    b1.b2_2 localMap = composer.F();
                    Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, companion);
                    ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
                    Function0 factory = nodeCompanion.getConstructor();
                    // When composer.u() returns null, b1.j_2.t() is called and then throw null
                    // raises a NullPointerException, so no node is created.
                    if (composer.u() == null) {
                        b1.j_2.t();
                        throw null;
                    }
                    composer.s();
                    if (composer.m()) {
                        composer.w(factory);
                    } else {
                        composer.H();
                    }
                    o.r0_2.s(nodeCompanion, composer, measurePolicy, composer, localMap);
                    b1.j_2.B(composer, materializedModifier, o.r0_2.m(nodeCompanion, composer, compoundKeyHash, composer));
                    FontWeight bold = FontWeight.Companion.getBold();
                    // The title uses the captured fontSize and TextStyle, with bold weight.
                    e6_2.b((String) this.title, null, this.fontSize, 0L, bold, 0L, null, 0L, 0, false, 1, 0, (TextStyle) this.style, composer, 1572864, 24576,
                            114618);
                    TextStyle subtitleStyle = ((m6_2) composer.S(n6_2.a)).o;
                    long subtitleColor = ((y0.j1_2) composer.S(y0.k1_2.a)).s;
                    // The subtitle ignores the captured fontSize and style. It reads its style and
                    // color from composer.S lookups and gets a modifier built with 4 dp as its
                    // fourth value.
                    e6_2.b((String) this.subtitle, b0.s0_2.p(companion, 0.0F, 0.0F, 0.0F, Dp.constructor_impl(4), 7), subtitleColor, 0L, null, 0L,
                            null, 0L, 0, false, 1, 0, subtitleStyle, composer, 48, 24576, 114680);
                    composer.R();
                } else {
                    composer.A();
                }
                unit = Unit.INSTANCE;
                break;
            }
            default: {
                Composer composer = (Composer) p0;
                // Mode 1 ignores p1 and builds its flag from the constant 1.
                int changed = b1.j_2.D(1);
                LightRecipeScreenKt.ColorChip(this.fontSize, (Function1) this.title, (Function0) this.subtitle, (Modifier) this.style, composer, changed);
                unit = Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }
}
