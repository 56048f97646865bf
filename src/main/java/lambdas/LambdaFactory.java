package lambdas;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;

/** Compose's {@code rememberComposableLambda(key, tracked = true, block)}, as R8 named it for Java callers. */
public final class LambdaFactory {

    private LambdaFactory() {
    }

    public static ComposableLambda create(int key, Object block, Composer composer) {
        return m1.n_2.d(key, block, composer);
    }
}
