package lambdas

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * A composable lambda held in a static field (the holders' `new ComposeLambda(key, block, tracked)`, Compose's
 * ComposableLambdaImpl as the callers' R8 build named it): [block] under the group [key], through
 * `composableLambdaInstance`.
 */
class ComposeLambda(key: Int, block: Any, tracked: Boolean) :
    ComposableLambda by composableLambdaInstance(key, tracked, block)
