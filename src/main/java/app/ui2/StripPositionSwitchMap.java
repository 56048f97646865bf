/*
 * A lookup table from StripPosition ordinal to a case number 1 through 6, filled once when the
 * class loads so code can switch on it. The array is sized by values().length. Any constant not
 * listed keeps 0, and a listed constant missing at runtime is skipped through the NoSuchFieldError
 * catch.
 */
package app.ui2;

import com.cytelor.ambient.data.StripPosition;

public abstract class StripPositionSwitchMap {
    public static final int[] $SwitchMap$com$symi$ambient$data$StripPosition;

    static {
        int[] ordinals = new int[StripPosition.values().length];
        try {
            ordinals[StripPosition.TV_BACK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[StripPosition.TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[StripPosition.BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[StripPosition.LEFT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[StripPosition.RIGHT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[StripPosition.FULL_AVERAGE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$symi$ambient$data$StripPosition = ordinals;
    }
}
