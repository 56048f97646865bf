/*
 * String predicate bound to one NavDeepLink. invoke casts its argument to String and returns the
 * boxed result of NavDestinationImpl.d when c is 0, otherwise of NavDestinationImpl.c, passing the
 * deep link first.
 */
package androidx.navigation.internal;

import androidx.navigation.NavDeepLink;

import kotlin.jvm.functions.Function1;

public final class e_2 implements Function1 {
    public final int c;
    public final NavDeepLink d;

    public e_2(NavDeepLink navDeepLink, int i) {
        this.c = i;
        this.d = navDeepLink;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.c) {
            case 0:
                return Boolean.valueOf(NavDestinationImpl.d(this.d, (String) obj));
            default:
                return Boolean.valueOf(NavDestinationImpl.c(this.d, (String) obj));
        }
    }
}
