/*
 * A single setter callback for settings controls. kind picks which SettingsViewModel property
 * receives the argument, and the call returns Unit. Kinds 0, 1 and 7 expect a Boolean. Kinds 4 to
 * 6 pass a Float through unchanged. Kinds 2, 3 and 8 or above take a Float and truncate it to int.
 * Any kind of 8 or more lands in the default branch.
 */
package app.ui2;

import com.cytelor.ambient.data.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SettingsUpdateLambda implements Function1 {
    public final int kind;
    public final SettingsViewModel viewModel;

    public SettingsUpdateLambda(SettingsViewModel settingsViewModel, int kind) {
        this.kind = kind;
        this.viewModel = settingsViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                this.viewModel.setAutoStart(((Boolean) obj).booleanValue());
                break;
            case 1:
                this.viewModel.setAutoResumeCapture(((Boolean) obj).booleanValue());
                break;
            case 2:
                // Casting to int truncates toward zero, so 37.9f stores 37 and -0.5f stores 0.
                // Kinds 3 and 8 or above truncate the same way.
                this.viewModel.setNoSignalBrightness((int) ((Float) obj).floatValue());
                break;
            case 3:
                this.viewModel.setTargetFps((int) ((Float) obj).floatValue());
                break;
            case 4:
                this.viewModel.setBrightnessBoost(((Float) obj).floatValue());
                break;
            case 5:
                this.viewModel.setSmoothingUp(((Float) obj).floatValue());
                break;
            case 6:
                this.viewModel.setSmoothingDown(((Float) obj).floatValue());
                break;
            case 7:
                this.viewModel.setNoSignalFallbackEnabled(((Boolean) obj).booleanValue());
                break;
            default:
                this.viewModel.setNoSignalHoldSeconds((int) ((Float) obj).floatValue());
                break;
        }
        return Unit.INSTANCE;
    }
}
