/*
 * Wraps a call to LightRecipeScreenKt.StepSlider in a Function2 so it can be used as composable
 * content. The constructor stores every slider argument, and invoke forwards them together with
 * the Composer it receives.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RecipeCardContent implements Function2 {
    /**
     * This is not a branch selector. It is passed on unchanged as StepSlider's first argument.
     */
    public final int mode;
    public final Function1 onClick;
    public final Function0 onLongClick;
    public final kotlin.ranges.IntRange item;
    public final Modifier modifier;
    public final int index;
    public final androidx.compose.material3.SliderColors colors;
    /**
     * Before use it is combined with | 1 and passed through b1.j_2.D, whereas defaultFlags goes to
     * StepSlider as is. The p1 argument of invoke is never read.
     */
    public final int changedFlags;
    public final int defaultFlags;

    public RecipeCardContent(int mode, Function1 $onClick, Function0 $onLongClick, kotlin.ranges.IntRange $item, Modifier $modifier, int $index, androidx.compose.material3.SliderColors $colors, int $changedFlags, int $defaultFlags) {
        this.mode = mode;
        this.onClick = $onClick;
        this.onLongClick = $onLongClick;
        this.item = $item;
        this.modifier = $modifier;
        this.index = $index;
        this.colors = $colors;
        this.changedFlags = $changedFlags;
        this.defaultFlags = $defaultFlags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int changed = b1.j_2.D(this.changedFlags | 1);
        LightRecipeScreenKt.StepSlider(this.mode, this.onClick, this.onLongClick, this.item, this.modifier, this.index, this.colors, composer, changed, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
