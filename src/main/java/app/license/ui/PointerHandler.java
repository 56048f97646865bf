/*
 * Sets up pointer handling by passing the pointer scope, the stored range, the drag callback and
 * the tap callback to one of two routines, picked by which constructor ran. The (range, drag, tap)
 * order sets kind 0 and calls x.i3_2.d; the (tap, range, drag) order sets kind 1 and calls
 * x.i0_2.f. The fields are the same for both kinds, and only the constructor's parameter order
 * tells them apart.
 */
package app.license.ui;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.ClosedFloatingPointRange;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import q0.GestureLambda;

public final class PointerHandler implements PointerInputEventHandler {
    public final ClosedFloatingPointRange state;
    public final Function1 onDrag;
    public final Function0 onTap;
    public final int kind;

    public PointerHandler(ClosedFloatingPointRange state, Function1 function1, Function0 function0) {
        this.kind = 0;
        this.state = state;
        this.onDrag = function1;
        this.onTap = function0;
    }

    public PointerHandler(Function0 function0, ClosedFloatingPointRange state, Function1 function1) {
        this.kind = 1;
        this.onTap = function0;
        this.state = state;
        this.onDrag = function1;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope,
                               Continuation continuation) {
        Object d2;
        switch (this.kind) {
            case 0:
                d2 = x.i3_2.d(pointerInputScope, null,
                        new androidx.compose.foundation.text.input.internal.selection.l_2(
                                pointerInputScope, this.state, this.onDrag, this.onTap),
                        continuation, 7);
                // Any result other than the suspension marker is replaced by Unit, so callers only
                // ever see COROUTINE_SUSPENDED or Unit.
                if (d2 != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    d2 = Unit.INSTANCE;
                }
                break;
            default:
            // Kind 1 passes onTap twice: once alone, wrapped with the value 2, and again inside
            // the GestureLambda together with the scope, range and drag callback. The second path
            // then gets the same marker-or-Unit treatment as kind 0.
            d2 = x.i0_2.f(
                    pointerInputScope, new androidx.navigation.internal.d_2(2,
                    this.onTap), new GestureLambda(
                            pointerInputScope, this.state, this.onDrag,
                            this.onTap, 3), continuation);
            if (d2 != CoroutineSingletons.COROUTINE_SUSPENDED) {
                d2 = Unit.INSTANCE;}
            break;}
        return d2;
    }
}
