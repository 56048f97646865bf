/*
 * Provides a no-argument click action that reports an LED strip's id. When invoked, it reads the
 * id from the held LedStrip and passes it to the onSelect callback, then returns Unit.
 */
package app.ui2;

import com.cytelor.ambient.data.LedStrip;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LedStripSelectAction implements Function0 {
    public final int variant;
    public final Function1 onSelect;
    public final LedStrip strip;

    public LedStripSelectAction(Function1 function1, LedStrip ledStrip, int variant) {
        this.variant = variant;
        this.onSelect = function1;
        this.strip = ledStrip;
    }

    @Override
    public final Object invoke() {
        // Branches 0, 1 and default all run the same steps, so the value passed to onSelect is the
        // strip id for every variant.
        switch (this.variant) {
            case 0:
                {
                    // The id is read when the action runs rather than copied in the constructor,
                    // so it comes from the strip object as it is at click time.
                    Long valueOf = this.strip.getId();
                    this.onSelect.invoke(valueOf);
                    break;
                }
            case 1:
                {
                    Long valueOf = this.strip.getId();
                    this.onSelect.invoke(valueOf);
                    break;
                }
            default:
                {
                    Long valueOf = this.strip.getId();
                    this.onSelect.invoke(valueOf);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
