/*
 * Implements a pointer-input handler whose behavior is chosen by kind. It uses two untyped slots,
 * action and callback, which each branch casts to what it needs. Kind 0 awaits a gesture through
 * PointerGesture, 1 detects taps, 2 detects drags, and any other value runs a TextFieldDragHandler
 * through CoroutineBuilders.awaitBlock. Every branch is a suspending call: if the call returns the
 * coroutine-suspended marker, that marker is passed up, and otherwise Unit is returned.
 */
package app.ui2;

import androidx.compose.foundation.text.input.internal.selection.e_2;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.navigation.internal.d_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.coroutines.CoroutineBuilders;
import gestures.GestureDetector;
import app.gestures.PointerGesture;
import intrinsics.SuspendState;
import app.ambient.compose.MappingLambda;
import scroll.ScrollLambda;
import textfield.TextFieldDragHandler;
import textfield.TextFieldHost;
import textselect.SelectionTracker;

public final class PointerHandlers implements PointerInputEventHandler {
    public final int kind;
    public final Object action;
    public final Object callback;

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                Function1 isTextFieldFocused = (Function1) this.action;
                Function0 drawBounds = (Function0) this.callback;
                Object result = PointerGesture.awaitGesture(pointerInputScope, null, new e_2(isTextFieldFocused, pointerInputScope, drawBounds, 18), continuation, 7);
                // Passing COROUTINE_SUSPENDED up unchanged tells the caller the coroutine has
                // suspended and will resume later. Any other result means the work finished, and
                // it is reported as Unit.
                return result != SuspendState.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
            case 1: {
                Function0 onClick = (Function0) this.callback;
                // The tap lambda wraps only the Function0 from callback. The Function1 from action
                // goes to a PointerChangeHandler built with the scope and 0 as its last argument.
                d_2 onTap = new d_2(12, onClick);
                Function1 onClick2 = (Function1) this.action;
                Object result = GestureDetector.detectTap(pointerInputScope, onTap, new PointerChangeHandler(onClick2, pointerInputScope, 0), continuation);
                return result != SuspendState.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
            case 2: {
                Function0 onClick3 = (Function0) this.callback;
                d_2 onDragStart = new d_2(13, onClick3);
                Function1 onLongClickLabel = (Function1) this.action;
                PointerChangeHandler onDrag = new PointerChangeHandler(onLongClickLabel, pointerInputScope, 1);
                // The drag detector receives four handlers: a MappingLambda(28), the lambda around
                // callback, a ScrollLambda(8), and a PointerChangeHandler built from action with 1
                // as its last argument.
                Object result = GestureDetector.detectDrag(pointerInputScope, new MappingLambda(28), onDragStart, new ScrollLambda(8), onDrag, continuation);
                return result != SuspendState.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
            default: {
                // In this branch action must be a TextFieldHost and callback a SelectionTracker,
                // and the fourth TextFieldDragHandler argument is null.
                Object result = CoroutineBuilders.awaitBlock(new TextFieldDragHandler(pointerInputScope, (TextFieldHost) this.action, (SelectionTracker) this.callback, null), continuation);
                return result != SuspendState.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
        }
    }

    public PointerHandlers(int kind, Object action, Object callback) {
        this.kind = kind;
        this.action = action;
        this.callback = callback;
    }

    /**
     * Fills the same fields as the other constructor, but with typed parameters in
     * callback-then-action order. Callers must match argument order to the constructor they pick,
     * since both slots accept a function.
     */
    public PointerHandlers(int kind, Function0 callback, Function1 action) {
        this.kind = kind;
        this.callback = callback;
        this.action = action;
    }
}
