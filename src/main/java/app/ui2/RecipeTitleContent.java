/*
 * Two composable contents share this class, chosen by the constructor. Mode 0 emits a
 * bottom-aligned row made of a bold title text and a smaller subtitle text. Mode 1 forwards its
 * stored values to LightRecipeScreenKt.ColorWheel. The three Object fields change type with the
 * mode, and invoke casts them accordingly.
 */
package app.ui2;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.runtime.CompositionLocalMap;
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

/**
 * In mode 0 title and subtitle are Strings and style is a TextStyle. In mode 1 they hold a
 * Function1, a Function0 and a Modifier. An instance only works in the mode its constructor set.
 */
public final class RecipeTitleContent implements Function2 {
    public final int mode;
    /**
     * This is a long in both modes. Mode 0 uses it as the title's text size, and mode 1 passes it
     * as ColorWheel's first argument.
     */
    public final long fontSize;
    public final Object title;
    public final Object subtitle;
    public final Object style;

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
                // The row is built only when this check passes. Otherwise composer.skipToGroupEnd() is called
                // and nothing is emitted.
                if (composer.shouldExecute((changed & 3) != 2, 1 & changed)) {
                    // Row with the bold title followed by the subtitle, aligned to the bottom
                    Alignment.Vertical verticalAlignment = Alignment.Companion.getBottom();
                    Arrangement.HorizontalOrVertical arrangement = b0.g_2.g(2f);
                    Modifier.Companion companion = Modifier.Companion;
                    MeasurePolicy measurePolicy = b0.n1_2.a(arrangement, verticalAlignment, composer, 54);
                    long keyHash = composer.getCompositeKeyHashCode();
                    // Folds the 64-bit key hash into an int by XOR-ing its high and low halves.
                    // For example, a hash with high half 1 and low half 2 gives 1 ^ 2 = 3.
                    int compoundKeyHash = (int) (keyHash ^ keyHash >>> 32);
                    // The composition locals and the materialized modifier are captured here and
                    // handed to the o.r0_2 and b1.j_2.B calls once the node has been started.
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, companion);
                    ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
                    Function0 factory = nodeCompanion.getConstructor();
                    // When composer.getApplier() returns null, b1.j_2.t() is called and then throw null
                    // raises a NullPointerException, so no node is created.
                    if (composer.getApplier() == null) {
                        b1.j_2.t();
                        throw null;
                    }
                    // startReusableNode must be paired with the endNode at the end of this block.
                    // While inserting, a new node is built from the ComposeUiNode constructor;
                    // otherwise useNode reuses the existing one.
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(factory);
                    } else {
                        composer.useNode();
                    }
                    o.r0_2.s(nodeCompanion, composer, measurePolicy, composer, localMap);
                    b1.j_2.B(composer, materializedModifier, o.r0_2.m(nodeCompanion, composer, compoundKeyHash, composer));
                    // Only the title uses the style passed in, together with the bold weight and
                    // fontSize. The subtitle takes its style from the theme's labelSmall and its
                    // colour from onSurfaceVariant.
                    FontWeight bold = FontWeight.Companion.getBold();
                    e6_2.b((String) this.title, null, this.fontSize, 0L, bold, 0L, null, 0L, 0, false, 1, 0, (TextStyle) this.style, composer, 1572864, 24576,
                            114618);
                    TextStyle subtitleStyle = y0.e4_2.b(composer).getLabelSmall();
                    long subtitleColor = y0.ColorSchemeColors.onSurfaceVariant(y0.e4_2.a(composer));
                    e6_2.b((String) this.subtitle, b0.s0_2.p(companion, 0.0F, 0.0F, 0.0F, 4f, 7), subtitleColor, 0L, null, 0L,
                            null, 0L, 0, false, 1, 0, subtitleStyle, composer, 48, 24576, 114680);
                    // Closes the node opened by startReusableNode; skipping it would leave the
                    // composer's node nesting unbalanced.
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                unit = Unit.INSTANCE;
                break;
            }
            default: {
                Composer composer = (Composer) p0;
                // Mode 1 never reads p1. It always passes b1.j_2.D(1) as the changed value.
                int changed = b1.j_2.D(1);
                LightRecipeScreenKt.ColorWheel(this.fontSize, (Function1) this.title, (Function0) this.subtitle, (Modifier) this.style, composer, changed);
                unit = Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }
}
