/*
 * Renders one entry of a lazily built list of device items as a bordered, clickable element. The
 * lazy list calls invoke with the item scope, the index, the composer and change flags. The index
 * picks the DeviceItem, and the item's value is compared with selectedValue. That result sets the
 * container color, the border width and the border color. Clicks go through an ItemClickLambda
 * that is remembered in the composer and rebuilt when onItemSelected or the item changes.
 */
package app.ui2;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.material3.ButtonColors;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.Dp;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ItemClickLambda;
import app.content.ItemContentLambda;
import devicetype.DeviceItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class DeviceItemSelector implements Function4 {
    /**
     * Indexed directly by the position the list passes to invoke, so it must hold an entry for
     * every index the list asks for; an index past its end throws.
     */
    public final List items;
    /**
     * May be null, in which case no item is shown as selected.
     */
    public final Integer selectedValue;
    public final Function1 onItemSelected;

    public DeviceItemSelector(ArrayList list, Integer num, Function1 function1) {
        this.items = list;
        this.selectedValue = num;
        this.onItemSelected = function1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Stays false, meaning not selected, unless the tolerance check below passes.
        boolean z = false;
        LazyItemScope lazyItemScope = (LazyItemScope) obj;
        int intValue = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int intValue2 = ((Number) obj4).intValue();
        int i = intValue2;
        // When the caller's flags leave the scope's change state unknown, the composer is asked
        // and 4 (changed) or 2 (unchanged) is recorded; the index is handled the same way with 32
        // or 16.
        if ((intValue2 & 6) == 0) {
            i = intValue2 | (composer.changed(lazyItemScope) ? 4 : 2);
        }
        if ((intValue2 & 48) == 0) {
            i |= composer.changed(intValue) ? 32 : 16;
        }
        // The body runs only when composer.shouldExecute allows it; otherwise skipToGroupEnd keeps
        // the previous output.
        if (composer.shouldExecute((i & 147) != 146, i & 1)) {
            DeviceItem deviceItem = (DeviceItem) this.items.get(intValue);
            composer.startReplaceGroup(-2053133868);
            Integer num = this.selectedValue;
            // An item counts as selected when its value is within 15% (at least 20) of the selected value
            if (num != null) {
                // Worked numbers: selected 200 gives max(20, 30) = 30, so an item of 225 is
                // selected; selected 100 gives max(20, 15) = 20, so 125 is not. The cast
                // truncates, so selected 150 allows 22, not 22.5.
                if (Math.abs(deviceItem.value - num.intValue()) <= Math.max(20, (int) (((double) num.intValue()) * 0.15d))) {
                    z = true;
                }
            }
            // Uses the non-short-circuit | so both composer.changed calls run every time, keeping
            // the composer's record of each value in step.
            boolean changed = composer.changed(this.onItemSelected) | composer.changed(deviceItem);
            Object remembered = composer.rememberedValue();
            // A new click lambda is built only when onItemSelected or the item changed, or when
            // f() returned Composer.Companion.getEmpty(). Otherwise the object from f() is reused.
            if (changed || remembered == Composer.Companion.getEmpty()) {
                remembered = new ItemClickLambda(3, this.onItemSelected, deviceItem);
                composer.updateRememberedValue(remembered);
            }
            Function0 function0 = (Function0) remembered;
            RoundedCornerShape roundedShape = i0.h_2.a((float) ((float) 8));
            PaddingValues columnSpec = y0.v_2.a;
            long color;
            // Each color branch opens its own replace group, so the two paths never share group
            // state; the same pattern repeats for the border color.
            if (z) {
                composer.startReplaceGroup(-204762714);
                color = y0.ColorSchemeColors.tertiary(y0.e4_2.a(composer));
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-204760059);
                color = y0.ColorSchemeColors.primary(y0.e4_2.a(composer));
                composer.endReplaceGroup();
            }
            ButtonColors buttonColors = y0.v_2.f(0L, color, composer, 13);
            // A selected item gets a border of 2 and others get 1. The tertiary color marks
            // selection in both the container and the border, while unselected items use primary
            // and outline.
            float borderWidth = (float) (z ? (float) 2 : 1);
            long borderColor;
            if (z) {
                composer.startReplaceGroup(-204752954);
                borderColor = y0.ColorSchemeColors.tertiary(y0.e4_2.a(composer));
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-204750523);
                borderColor = y0.ColorSchemeColors.outline(y0.e4_2.a(composer));
                composer.endReplaceGroup();
            }
            y0.e0_2.b(function0, null, false, roundedShape, buttonColors, t.n_2.a(borderWidth, borderColor), null, m1.n_2.d(1379391408, new ItemContentLambda(deviceItem, 2), composer), composer, 805306368, 422);
            // Closes the group opened before the selection check and must stay paired with that
            // startReplaceGroup.
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
