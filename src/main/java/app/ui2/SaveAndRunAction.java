/*
 * A no-argument action that calls save on the SettingsViewModel, then calls onDone, and returns
 * Unit; the value of kind does not change this.
 */
package app.ui2;

import com.cytelor.ambient.data.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SaveAndRunAction implements Function0 {
    public final int kind;
    public final SettingsViewModel viewModel;
    public final Function0 onDone;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // save runs before onDone, so if save throws, onDone is not called.
                this.viewModel.save();
                this.onDone.invoke();
                return Unit.INSTANCE;
            default:
                this.viewModel.save();
                this.onDone.invoke();
                return Unit.INSTANCE;
        }
    }

    public SaveAndRunAction(SettingsViewModel viewModel, Function0 onDone, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.onDone = onDone;
    }
}
