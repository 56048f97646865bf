package composable

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * A shared composable lambda with a fixed key, as the R8 holders of app.ui2 build them
 * (`new ComposableBlock(key, block, tracked)`): Compose runtime's `composableLambdaInstance`.
 */
class ComposableBlock(key: Int, block: Any, tracked: Boolean) : ComposableLambda by composableLambdaInstance(key, tracked, block)
