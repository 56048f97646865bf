package app.ui2;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LedStrip;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A strip card's long click on the strips list (StripListItemContent): holds the captured strip in the
 * state, which opens the delete confirmation; both kinds (grid and list items) do the same.
 */
public final class StripSelectAction implements Function0 {
    public final LedStrip strip;
    public final MutableState selectedState;
    public final int kind;

    public StripSelectAction(LedStrip strip, MutableState selectedState, int kind) {
        this.strip = strip;
        this.selectedState = selectedState;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        this.selectedState.setValue(this.strip);
        return Unit.INSTANCE;
    }
}
