/*
 * Provides re-invokable composable content that calls HomeComposables.loadingIndicator with a
 * stored long value and an active flag each time it is invoked with a Composer.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;


public final class LongArgContentLambda implements Function2 {
    public final long value;
    public final boolean active;

    public LongArgContentLambda(boolean active, int unusedFlags, long value) {
        this.value = value;
        this.active = active;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The long comes first and the flag second here, which is the reverse of the constructor's
        // order of active before value.
        HomeComposables.loadingIndicator(this.value, this.active, composer, b1.j_2.D(1));
        return Unit.INSTANCE;
    }
}
