/*
 * Wraps a call to SettingsScreenKt.CaptureMethodSelector so it can be invoked as a two-argument
 * function taking a composer and flags.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SettingsScreenContent implements Function2 {
    public final SettingsViewModel viewModel;
    public final int argOne;
    public final int argTwo;
    public final int argThree;
    public final int argFour;

    public SettingsScreenContent(SettingsViewModel settingsViewModel, int argOne, int argTwo, int argThree, int argFour) {
        this.viewModel = settingsViewModel;
        this.argOne = argOne;
        this.argTwo = argTwo;
        this.argThree = argThree;
        this.argFour = argFour;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // argFour is ORed with 1 before it goes to b1.j_2.D, so the low bit is always set whatever
        // value the constructor received.
        SettingsScreenKt.CaptureMethodSelector(this.viewModel, this.argOne, this.argTwo, this.argThree, composer, b1.j_2.D(this.argFour | 1));
        return Unit.INSTANCE;
    }
}
