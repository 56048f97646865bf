/*
 * Builds a lookup table from StripPosition ordinals to the case numbers 1 to 6, filled once when
 * the class is initialized.
 */
package app.ui2;

import com.cytelor.ambient.data.StripPosition;

public abstract class StripPositionMapping {
    // Maps StripPosition ordinals to the case numbers used in switch statements.
    public static final int[] $SwitchMap$com$symi$ambient$data$StripPosition;

    static {
        // The table is sized to all StripPosition constants, so any constant not listed keeps 0.
        // Each assignment sits in its own try, so a constant that is absent at run time, raising
        // NoSuchFieldError, leaves only its own slot at 0.
        int[] positions = new int[StripPosition.values().length];
        try {
            positions[StripPosition.TV_BACK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            positions[StripPosition.TOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            positions[StripPosition.BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            positions[StripPosition.LEFT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            positions[StripPosition.RIGHT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            positions[StripPosition.FULL_AVERAGE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$symi$ambient$data$StripPosition = positions;
    }
}
