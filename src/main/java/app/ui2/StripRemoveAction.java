package app.ui2;

import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.StripsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A strip card's switch on the strips list (StripListItemContent hands it to StripCard as onActiveClick):
 * switches the captured strip on or off in the view model; both kinds (grid and list items) do the same.
 */
public final class StripRemoveAction implements Function0 {
    public final StripsViewModel viewModel;
    public final LedStrip strip;
    public final int kind;

    public StripRemoveAction(StripsViewModel viewModel, LedStrip strip, int kind) {
        this.viewModel = viewModel;
        this.strip = strip;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.viewModel.toggleEnabled(this.strip.getId());
        return Unit.INSTANCE;
    }
}
