/*
 * Supplies the content of the strip list and strip editor destinations: variant 0 draws
 * StripsScreen, and any other value draws StripEditor. Each branch remembers its NavigationAction
 * or NavigateToStripEdit callbacks keyed on the NavHostController. They survive recomposition and
 * are built again only for a new controller instance.
 */
package app.session

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui2.StripsUi

class StripRouteContent(
    val navController: NavHostController,
    val variant: Int,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        when (variant) {
            0 -> {
                val f = navController
                val f2 = composer.changedInstance(f)
                var rememberedValue = composer.rememberedValue()
                if (f2 || rememberedValue === Composer.Companion.Empty) {
                    // Code 6 pops the back stack, code 7 opens strip_edit/-1, and
                    // NavigateToStripEdit opens strip_edit with the chosen id. They reach
                    // StripsScreen in that order.
                    rememberedValue = NavigationAction(navController, 6)
                    composer.updateRememberedValue(rememberedValue)
                }
                val f3 = rememberedValue as () -> Unit
                val f4 = navController
                val f5 = composer.changedInstance(f4)
                var rememberedValue2 = composer.rememberedValue()
                if (f5 || rememberedValue2 === Composer.Companion.Empty) {
                    rememberedValue2 = NavigationAction(navController, 7)
                    composer.updateRememberedValue(rememberedValue2)
                }
                val f6 = rememberedValue2 as () -> Unit
                val f7 = navController
                val f8 = composer.changedInstance(f7)
                var rememberedValue3 = composer.rememberedValue()
                if (f8 || rememberedValue3 === Composer.Companion.Empty) {
                    rememberedValue3 = NavigateToStripEdit(navController, 1)
                    composer.updateRememberedValue(rememberedValue3)
                }
                StripsUi.StripsScreen(f3, f6, rememberedValue3 as (Long) -> Unit, composer, 0)
            }

            else -> {
                // stripId is read as a String, and a null arguments bundle counts as missing. For
                // example, "42" gives 42L, while "abc" or no bundle gives -1, the same id that
                // NavigationAction 3 and 7 put in the route.
                val arguments = entry.arguments
                val it = (if (arguments != null) arguments.getString("stripId") else null)
                // A missing or malformed stripId falls back to -1
                val j: Long = it?.toLongOrNull() ?: -1L
                val f = navController
                val f2 = composer.changedInstance(f)
                var rememberedValue = composer.rememberedValue()
                if (f2 || rememberedValue === Composer.Companion.Empty) {
                    // Code 5 pops the back stack, leaving the editor.
                    rememberedValue = NavigationAction(navController, 5)
                    composer.updateRememberedValue(rememberedValue)
                }
                StripsUi.StripEditor(j, rememberedValue as () -> Unit, composer, 0)
            }
        }
    }
}
