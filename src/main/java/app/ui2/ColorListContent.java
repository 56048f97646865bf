/*
 * Holds the arguments of a palette selector call. Invoking it with a Composer calls
 * LightRecipeScreenKt.PaletteSelector with the stored colour list, the three colour longs and the
 * modifier, and the int argument is read but not used.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;


import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ColorListContent implements Function2 {
    public final List colors;
    public final long activeColor;
    public final long inactiveColor;
    public final long borderColor;
    public final Modifier modifier;

    public ColorListContent(List list, long j, long j2, long j3, Modifier modifier, int changed) {
        this.colors = list;
        this.activeColor = j;
        this.inactiveColor = j2;
        this.borderColor = j3;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The flags come from the constant 1 alone, because the changed value given to the
        // constructor is not kept.
        int flags = b1.j_2.D(1);
        LightRecipeScreenKt.PaletteSelector(colors, activeColor, inactiveColor, borderColor, modifier, composer, flags);
        return Unit.INSTANCE;
    }

}
