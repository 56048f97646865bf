/*
 * Holds the arguments for one SettingsScreenKt.settingsPanel call and replays it each time it is
 * invoked with a Composer. It passes the config, the view model and three int values, along with
 * flags derived from the stored changedFlags.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.AppConfig;
import com.cytelor.ambient.data.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;


public final class SettingsContentLambda implements Function2 {
    public final AppConfig config;
    public final SettingsViewModel viewModel;
    public final int primaryValue;
    public final int secondaryValue;
    public final int tertiaryValue;
    /**
     * This holds the caller's flags. invoke sets their lowest bit before passing them on, and the
     * stored value itself is never modified.
     */
    public final int changedFlags;

    public SettingsContentLambda(AppConfig config, SettingsViewModel settingsViewModel, int primaryValue, int secondaryValue, int tertiaryValue, int changedFlags) {
        this.config = config;
        this.viewModel = settingsViewModel;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.tertiaryValue = tertiaryValue;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Sets bit 0 on a copy of the stored flags. For example, 6 becomes 7, and a value that is
        // already odd stays the same.
        int updatedFlag = this.changedFlags | 1;
        SettingsScreenKt.settingsPanel(this.config, this.viewModel, this.primaryValue, this.secondaryValue, this.tertiaryValue, composer, b1.j_2.D(updatedFlag));
        return Unit.INSTANCE;
    }
}
