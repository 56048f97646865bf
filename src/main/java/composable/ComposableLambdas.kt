package composable

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

/** Compose runtime's `rememberComposableLambda`, as the decompiled strips screen names it (m1.n_2 for Java). */
object ComposableLambdas {
    @JvmStatic fun rememberLambda(key: Int, block: Any, composer: Composer): ComposableLambda = m1.n_2.d(key, block, composer)
}
