/*
 * No-argument callback that calls the stored one-argument callback with the stored ImageRotation
 * and returns Unit.
 */
package app.ui2;

import com.cytelor.ambient.data.ImageRotation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RotationCallback implements Function0 {
    public final int mode;
    public final Function1 callback;
    public final ImageRotation rotation;

    public RotationCallback(Function1 callback, ImageRotation rotation, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.rotation = rotation;
    }

    @Override
    public final Object invoke() {
        // Whatever value mode holds, the callback is invoked once with rotation and its result is
        // discarded.
        switch (this.mode) {
            case 0:
                this.callback.invoke(this.rotation);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.rotation);
                return Unit.INSTANCE;
        }
    }
}
