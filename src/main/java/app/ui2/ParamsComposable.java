/*
 * Defers a call to one of five SettingSelectors composables until invoke supplies a Composer. kind
 * picks the selector: 0 is number, 1 strip mode, 2 image rotation, 3 strip direction, and anything
 * else start corner. arg is cast to the matching value type, while content, startValue, endValue
 * and spacing are passed through unchanged. The mask given to invoke is only cast-checked, and
 * each branch sends its own constant instead.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.ImageRotation;
import com.cytelor.ambient.data.StartCorner;
import com.cytelor.ambient.data.StripDirection;
import com.cytelor.ambient.network.StripMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;


public final class ParamsComposable implements Function2 {
    public final int kind;
    /**
     * The type of this value must agree with kind: Integer for 0, StripMode for 1, ImageRotation
     * for 2, StripDirection for 3 and StartCorner otherwise. A mismatch makes the cast in invoke
     * throw ClassCastException.
     */
    public final Object arg;
    public final Function1 content;
    public final int startValue;
    public final int endValue;
    public final int spacing;

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        switch (this.kind) {
            case 0: {
                Integer value = (Integer) this.arg;
                Composer ct = (Composer) composer;
                ((Integer) changedFlags).getClass();
                int updateChangedFlags = b1.j_2.D(1);
                SettingSelectors.numberSelector(value, this.content, this.startValue, this.endValue, this.spacing, ct, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                StripMode stripMode = (StripMode) this.arg;
                Composer ct = (Composer) composer;
                ((Integer) changedFlags).getClass();
                // Only the strip mode branch passes 49, rather than 1, to b1.j_2.D.
                int updateChangedFlags = b1.j_2.D(49);
                SettingSelectors.stripModeSelector(stripMode, this.content, this.startValue, this.endValue, this.spacing, ct, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                ImageRotation imageRotation = (ImageRotation) this.arg;
                Composer ct = (Composer) composer;
                ((Integer) changedFlags).getClass();
                int updateChangedFlags = b1.j_2.D(1);
                SettingSelectors.imageRotationSelector(imageRotation, this.content, this.startValue, this.endValue, this.spacing, ct, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 3: {
                StripDirection stripDirection = (StripDirection) this.arg;
                Composer ct = (Composer) composer;
                ((Integer) changedFlags).getClass();
                int updateChangedFlags = b1.j_2.D(1);
                SettingSelectors.stripDirectionSelector(stripDirection, this.content, this.startValue, this.endValue, this.spacing, ct, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Any kind outside 0 to 3, negatives included, falls through to the start corner
            // selector.
            default: {
                StartCorner startCorner = (StartCorner) this.arg;
                Composer ct = (Composer) composer;
                ((Integer) changedFlags).getClass();
                int updateChangedFlags = b1.j_2.D(1);
                SettingSelectors.startCornerSelector(startCorner, this.content, this.startValue, this.endValue, this.spacing, ct, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * kind is the last parameter, and no range check is made on it.
     */
    public ParamsComposable(Object arg, Function1 content, int startValue, int endValue, int spacing, int flags, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.content = content;
        this.startValue = startValue;
        this.endValue = endValue;
        this.spacing = spacing;
    }
}
