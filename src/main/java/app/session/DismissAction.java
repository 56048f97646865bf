/*
 * Hides whatever visibleState controls, then resets the OtaManager state flow to OtaNoUpdateResult
 * so its observers see no pending update. Both kind values take the same two steps in the same
 * order, so the kind passed to the constructor does not change the behaviour.
 */
package app.session;

import kotlinx.coroutines.flow.MutableStateFlow;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ota.OtaManager;
import ota.OtaNoUpdateResult;

public final class DismissAction implements Function0 {

    public final int kind;
    public final OtaManager viewModel;
    public final MutableState visibleState;

    public DismissAction(OtaManager otaManager, MutableState visibleState, int kind) {
        this.kind = kind;
        this.viewModel = otaManager;
        this.visibleState = visibleState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                // Visibility is cleared first, so the view is already hidden when the state flow
                // changes.
                this.visibleState.setValue(Boolean.FALSE);
                MutableStateFlow stateFlow = this.viewModel.state;
                // getClass() throws a NullPointerException when the manager's state field is null,
                // before setValue runs; by then visibility is already false.
                stateFlow.getClass();
                stateFlow.setValue(OtaNoUpdateResult.INSTANCE);
                return unit;
            }
            default: {
                this.visibleState.setValue(Boolean.FALSE);
                MutableStateFlow stateFlow = this.viewModel.state;
                stateFlow.getClass();
                stateFlow.setValue(OtaNoUpdateResult.INSTANCE);
                return unit;
            }
        }
    }
}
