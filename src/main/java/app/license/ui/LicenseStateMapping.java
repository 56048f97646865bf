/*
 * Maps license state ordinals to small case numbers for use as a switch index: 1 for an active
 * license and 2 for an active trial.
 */
package app.license.ui;

import com.cytelor.ambient.license.LicenseState;

public abstract class LicenseStateMapping {
    public static final int[] $SwitchMap$com$symi$ambient$license$LicenseState;

    static {
        // Every other ordinal stays 0, and each catch lets class loading go on if that constant is
        // absent at runtime.
        int[] ordinals = new int[LicenseState.values().length];
        try {
            ordinals[LicenseState.LICENSE_ACTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            ordinals[LicenseState.TRIAL_ACTIVE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$symi$ambient$license$LicenseState = ordinals;
    }
}
