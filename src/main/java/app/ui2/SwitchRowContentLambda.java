/*
 * Provides re-invokable content that draws HomeComposables.toggleButton with a stored checked
 * flag, enabled flag and toggle callback whenever it is invoked with a Composer.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;


public final class SwitchRowContentLambda implements Function2 {
    public final boolean checked;
    public final boolean enabled;
    public final Function0 onToggle;

    public SwitchRowContentLambda(boolean checked, boolean enabled, Function0 onToggle, int unusedFlags) {
        this.checked = checked;
        this.enabled = enabled;
        this.onToggle = onToggle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Every invocation passes the same three stored values, so the button reflects the state
        // captured at construction until a new instance is created.
        HomeComposables.toggleButton(this.checked, this.enabled, this.onToggle, composer, b1.j_2.D(1));
        return Unit.INSTANCE;
    }
}
