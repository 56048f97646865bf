/*
 * Adapts a NavHostScope callback to one of two NavHostKt routines. invoke casts its argument to
 * NavHostScope and passes the captured navigator, the two functions, the mutable state and that
 * scope to C when c is 0, and to b for any other c.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import scope.NavHostScope;

public final class q_2 implements Function1 {
    public final int c;
    public final ComposeNavigator d;
    public final Function1 e;
    public final Function1 f;
    public final MutableState g;

    public q_2(ComposeNavigator composeNavigator, Function1 function1, Function1 function12, MutableState mutableState, int i) {
        this.c = i;
        this.d = composeNavigator;
        this.e = function1;
        this.f = function12;
        this.g = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.c) {
            case 0:
                return NavHostKt.C(this.d, this.e, this.f, this.g, (NavHostScope) obj);
            default:
                return NavHostKt.b(this.d, this.e, this.f, this.g, (NavHostScope) obj);
        }
    }
}
