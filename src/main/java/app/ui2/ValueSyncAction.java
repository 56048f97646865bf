/*
 * Action that copies the source's entityId into a Compose state each time it runs; both mode
 * branches write the same value.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import wled.HaLight;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ValueSyncAction implements Function0 {
    public final MutableState state;
    public final int mode;
    public final HaLight source;

    public ValueSyncAction(HaLight haLight, MutableState mutableState, int i) {
        this.mode = i;
        this.source = haLight;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        MutableState state = this.state;

        HaLight haLight = this.source;
        switch (i) {
            case 0:
                // The state takes whatever entityId holds at call time, not at construction, so
                // later changes to the source's field are picked up.
                state.setValue(haLight.entityId);
                break;
            default:
                state.setValue(haLight.entityId);
                break;
        }
        return Unit.INSTANCE;
    }
}
