package app.session

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.dispatch.ActivityHolder
import app.ui2.LightRecipeScreenKt
import app.ui2.SettingsScreenKt

/**
 * One class serves two routes. The constructor that ran fixes variant: 0 for settings, 1 for light
 * recipes.
 */
class ComposableRouteHost : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    val variant: Int
    val navController: NavHostController
    val content: Any

    constructor(navController: NavHostController, content: () -> Unit) {
        variant = 0
        this.navController = navController
        this.content = content
    }

    constructor(content: ActivityHolder, navController: NavHostController) {
        variant = 1
        this.content = content
        this.navController = navController
    }

    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        when (variant) {
            0 -> {
                // The type of content follows variant, so this cast holds only for the first
                // constructor.
                val f = content as () -> Unit
                val f2 = navController
                val f3 = `$composer`.changedInstance(f2)
                var rememberedValue = `$composer`.rememberedValue()
                if (f3 || rememberedValue === Composer.Companion.Empty) {
                    // Code 4 pops the back stack.
                    rememberedValue = NavigationAction(navController, 4)
                    `$composer`.updateRememberedValue(rememberedValue)
                }
                SettingsScreenKt.SettingsScreen(rememberedValue as () -> Unit, f, `$composer`, 0)
            }

            else -> {
                val f = content as ActivityHolder
                val f2 = navController
                val f3 = `$composer`.changedInstance(f2)
                var rememberedValue = `$composer`.rememberedValue()
                if (f3 || rememberedValue === Composer.Companion.Empty) {
                    // Code 8 reaches NavigationAction's else branch, which also pops the back
                    // stack.
                    rememberedValue = NavigationAction(navController, 8)
                    `$composer`.updateRememberedValue(rememberedValue)
                }
                LightRecipeScreenKt.LightRecipeScreen(f, rememberedValue as () -> Unit, `$composer`, 0)
            }
        }
    }
}
