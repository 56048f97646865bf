package m1

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** Compose runtime's `ComposableLambdaImpl(key, tracked, block)`, as the callers' R8 build named it (arguments in its order). */
fun i_2(key: Int, block: Any, tracked: Boolean): ComposableLambda = composableLambdaInstance(key, tracked, block)
