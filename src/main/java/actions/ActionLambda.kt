package actions

import androidx.compose.runtime.Composer

/**
 * The composable content of app.ui2.ComposableLambdas.lambdaG (kind 1). No file reads that field, so no
 * body shows what it draws: it draws nothing.
 */
class ActionLambda(@JvmField val kind: Int) : (Any?, Composer, Int) -> Unit {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = Unit
}
