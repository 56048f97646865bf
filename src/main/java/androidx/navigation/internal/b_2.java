/*
 * Predicate over NavDestination bound to one NavControllerImpl. invoke casts its argument and
 * returns the boxed boolean from NavControllerImpl.d when c is 0, or from NavControllerImpl.l for
 * every other c. An argument that is not a NavDestination fails the cast.
 */
package androidx.navigation.internal;

import androidx.navigation.NavDestination;

import kotlin.jvm.functions.Function1;

public final class b_2 implements Function1 {
    public final int c;
    public final NavControllerImpl d;

    public b_2(NavControllerImpl navControllerImpl, int i) {
        this.c = i;
        this.d = navControllerImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.c) {
            case 0:
                return Boolean.valueOf(NavControllerImpl.d(this.d, (NavDestination) obj));
            default:
                return Boolean.valueOf(NavControllerImpl.l(this.d, (NavDestination) obj));
        }
    }
}
