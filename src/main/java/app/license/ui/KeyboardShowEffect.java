/*
 * A coroutine body that asks the software keyboard to show once, if the captured conditions allow
 * it. invoke builds a fresh copy through create and runs invokeSuspend on it at once.
 * invokeSuspend checks the two flags, the state value and the controller, then may call show. It
 * always returns Unit rather than the suspension marker, so the whole run finishes inside that
 * single invoke call.
 */
package app.license.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import results.ResultUtils;

public final class KeyboardShowEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean isShown;
    public final boolean hasFocus;
    public final SoftwareKeyboardController keyboardController;
    public final MutableState visibleState;

    public KeyboardShowEffect(boolean isShown, boolean hasFocus,
                              SoftwareKeyboardController softwareKeyboardController,
                              MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.isShown = isShown;
        this.hasFocus = hasFocus;
        this.keyboardController = softwareKeyboardController;
        this.visibleState = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SoftwareKeyboardController softwareKeyboardController = this.keyboardController;
        MutableState mutableState = this.visibleState;
        // Copies the captured flags, controller and state into a new instance bound to the given
        // continuation, so each run starts from a fresh coroutine object.
        return new KeyboardShowEffect(this.isShown, this.hasFocus, softwareKeyboardController, mutableState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        KeyboardShowEffect keyboardShowEffect = (KeyboardShowEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        keyboardShowEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        // All four conditions must hold: isShown is true, visibleState currently holds true,
        // hasFocus is false, and the controller is non-null. visibleState is read at run time
        // rather than at construction, and the cast throws if it holds something other than a
        // Boolean.
        if (this.isShown && ((Boolean) this.visibleState.getValue()).booleanValue() && !this.hasFocus && this.keyboardController != null) {
            this.keyboardController.show();
        }
        return Unit.INSTANCE;
    }
}
