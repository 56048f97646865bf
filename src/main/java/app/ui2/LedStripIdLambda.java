/*
 * A callback with no arguments: when invoked, it reads the captured strip's id with getId(),
 * passes it to onIdChanged and returns Unit. Both kind values take identical paths, so kind does
 * not change behaviour; the strip and the callback are fixed at construction.
 */
package app.ui2;

import com.cytelor.ambient.data.LedStrip;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LedStripIdLambda implements Function0 {
    public final int kind;
    public final Function1 onIdChanged;
    public final LedStrip strip;

    public LedStripIdLambda(Function1 onIdChanged, LedStrip ledStrip, int kind) {
        this.kind = kind;
        this.onIdChanged = onIdChanged;
        this.strip = ledStrip;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.onIdChanged.invoke(this.strip.getId());
                return Unit.INSTANCE;
            default:
                this.onIdChanged.invoke(this.strip.getId());
                return Unit.INSTANCE;
        }
    }
}
