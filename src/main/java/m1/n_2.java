package m1;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/** Compose runtime's {@code rememberComposableLambda}, as the callers' R8 build named it. */
public final class n_2 {

    private n_2() {
    }

    /** A tracked composable lambda with this key, remembered in the caller's composition. */
    public static ComposableLambda d(int key, Object block, Composer composer) {
        return ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 54);
    }
}
