/*
 * Re-invokes one of two StripEditorKt composables with the values captured at construction. Kind 0
 * calls EdgeDirectionPicker with source as a StripPosition. Any other kind calls OptionList with
 * source as a List. Both pass the enabled flag, the change callback and the three stored ints in
 * the same order.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.StripPosition;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StripComposeLambda implements Function2 {
    public final int kind;
    public final Object source;
    public final boolean enabled;
    public final Function1 onChange;
    public final int firstIndex;
    public final int secondIndex;
    public final int thirdIndex;

    public StripComposeLambda(Object source, boolean enabled, Function1 onChange, int firstIndex, int secondIndex, int thirdIndex, int extraIndex, int kind) {
        this.kind = kind;
        this.source = source;
        this.enabled = enabled;
        this.onChange = onChange;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.thirdIndex = thirdIndex;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The incoming integer is only cast, so a null or non-Integer throws. Its value is
                // otherwise ignored, because the flags passed on come from b1.j_2.D(1).
                StripEditorKt.EdgeDirectionPicker((StripPosition) this.source, this.enabled, this.onChange, this.firstIndex, this.secondIndex, this.thirdIndex, composer, b1.j_2.D(1));
                break;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // A source that is not a List throws ClassCastException here, so the kind must
                // match the source type given to the constructor.
                StripEditorKt.OptionList((List) this.source, this.enabled, this.onChange, this.firstIndex, this.secondIndex, this.thirdIndex, composer, b1.j_2.D(1));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
