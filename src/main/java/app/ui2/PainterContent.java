/*
 * Adapts two composable calls to Function2 so either can be passed as composable content: mode 0
 * calls LightRecipeScreenKt.LabeledValueRow and mode 1 calls y0.w2_2.a. Each constructor fixes its
 * own mode. The painter and modifier fields hold different types depending on the mode, and invoke
 * casts them back by mode.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PainterContent implements Function2 {
    public final int mode;
    /**
     * In mode 1 this holds the Painter and modifier holds the Modifier. In mode 0 it holds the
     * Function1 value-change callback and modifier holds the Function0 reset callback. A
     * constructor and its branch in invoke must therefore be changed together.
     */
    public final Object painter;
    public final String label;
    public final Object modifier;
    public final long textSize;
    public final int weight;

    public PainterContent(Painter $painter, String $contentDescription, Modifier $modifier, long $textSize, int $weight) {
        this.mode = 1;
        this.painter = $painter;
        this.label = $contentDescription;
        this.modifier = $modifier;
        this.textSize = $textSize;
        this.weight = $weight;
    }

    public PainterContent(String $label, int $weight, long $textSize, Function1 $onValueChange, Function0 $onReset, int i) {
        this.mode = 0;
        this.label = $label;
        this.weight = $weight;
        this.textSize = $textSize;
        this.painter = $onValueChange;
        this.modifier = $onReset;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) p0;
                // Mode 0 always passes b1.j_2.D(7) as the changed value and does not read p1. Mode
                // 1 builds its changed value from weight | 1, while mode 0 hands weight to
                // LabeledValueRow as an ordinary argument.
                int changed = b1.j_2.D(7);
                LightRecipeScreenKt.LabeledValueRow(this.label, this.weight, this.textSize, (Function1) this.painter, (Function0) this.modifier, composer, changed);
                break;
            }
            default: {
                Composer composer = (Composer) p0;
                int changed = b1.j_2.D(this.weight | 1);
                y0.w2_2.a((Painter) this.painter, this.label, (Modifier) this.modifier, this.textSize, composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
