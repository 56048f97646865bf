/*
 * Replays a SettingsComposables.licenseSection call. When invoked with a Composer, it forwards the
 * stored config, view model, license state, time value, two callbacks and three string resource
 * ids, then returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;


import com.cytelor.ambient.data.AppConfig;
import com.cytelor.ambient.data.SettingsViewModel;
import com.cytelor.ambient.license.LicenseState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsContent implements Function2 {
    public final AppConfig config;
    public final SettingsViewModel viewModel;
    public final LicenseState licenseState;
    public final long timeMillis;
    public final Function0 onActivate;
    public final Function0 onManage;
    public final int titleRes;
    public final int messageRes;
    public final int actionRes;
    public final int changed;

    /**
     * Arguments map by position. The three ints after the callbacks are the title, message and
     * action resources, and the last int is the changed value. Swapping any of them compiles but
     * passes the wrong ids.
     */
    public SettingsContent(AppConfig appConfig, SettingsViewModel settingsViewModel, LicenseState licenseState, long j, Function0 function0, Function0 function02, int i, int i2, int i3, int i4) {
        this.config = appConfig;
        this.viewModel = settingsViewModel;
        this.licenseState = licenseState;
        this.timeMillis = j;
        this.onActivate = function0;
        this.onManage = function02;
        this.titleRes = i;
        this.messageRes = i2;
        this.actionRes = i3;
        this.changed = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The stored changed value, with its lowest bit set, is passed through b1.j_2.D to give
        // the call's flags.
        int flags = b1.j_2.D(changed | 1);
        SettingsComposables.licenseSection(config, viewModel, licenseState, timeMillis, onActivate, onManage,
                titleRes, messageRes, actionRes, composer, flags);
        return Unit.INSTANCE;
    }

}
