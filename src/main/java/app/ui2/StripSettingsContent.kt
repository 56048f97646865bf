package app.ui2

import androidx.compose.runtime.Composer

/**
 * The composable contents that StripComposables (kinds 0 to 8) and DialogComposables (from 9) wrap, by kind.
 * No file reads those holders' fields, so no body shows what a kind draws: each draws nothing. Called as a
 * plain slot (composer, changed) or as a scoped one (scope, composer, changed).
 */
class StripSettingsContent(@JvmField val kind: Int) : (Composer, Int) -> Unit, (Any?, Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = Unit

    override fun invoke(scope: Any?, composer: Composer, changed: Int) = Unit
}
