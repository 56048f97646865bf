/*
 * Hosts the light recipe and settings destinations in one callable. Its invoke casts content back
 * to the type its constructor stored and calls the matching screen lambda. In both branches a
 * NavigationAction is remembered against the NavHostController and handed to the screen as its
 * back action, next to content.
 */
package app.session

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.dispatch.ActivityHolder
import androidx.compose.runtime.internal.ComposableLambda
import app.ui2.SceneControlScreen
import app.ui2.SettingsScreen

/**
 * One class serves two routes. The constructor that ran fixes variant: 0 for light recipes (the
 * content is the screen's done callback), 1 for settings.
 */
class ComposableRouteHost : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    val variant: Int
    val navController: NavHostController
    /**
     * Holds either a () -> Unit or an ActivityHolder. invoke picks the cast by variant, so the two
     * fields must stay in step or the cast throws ClassCastException.
     */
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
        composer: Composer,
        changed: Int,
    ) {
        when (variant) {
            0 -> {
                val f = content as () -> Unit
                val f2 = navController
                // The back action is built again only on first composition or when a different
                // NavHostController instance arrives. Otherwise the remembered object is reused,
                // and the screen receives the same lambda on every recomposition. NavigationAction
                // 4 pops the back stack.
                val f3 = composer.changedInstance(f2)
                var rememberedValue = composer.rememberedValue()
                if (f3 || rememberedValue === Composer.Companion.Empty) {
                    rememberedValue = NavigationAction(navController, 4)
                    composer.updateRememberedValue(rememberedValue)
                }
                (recipeScreen as ComposableLambda).invoke(rememberedValue, f, composer, 0)
            }

            else -> {
                val f = content as ActivityHolder
                val f2 = navController
                val f3 = composer.changedInstance(f2)
                var rememberedValue = composer.rememberedValue()
                if (f3 || rememberedValue === Composer.Companion.Empty) {
                    // Code 8 falls into NavigationAction's default branch, which also pops the
                    // back stack.
                    rememberedValue = NavigationAction(navController, 8)
                    composer.updateRememberedValue(rememberedValue)
                }
                (settingsScreen as ComposableLambda).invoke(f, rememberedValue, composer, 0)
            }
        }
    }
}

/** The recipe screen as a composable lambda object, called with the route's composer. */
private val recipeScreen: @androidx.compose.runtime.Composable (() -> Unit, () -> Unit) -> Unit =
    { onBack, onDone -> SceneControlScreen(onBack, onDone) }

/** The settings screen as a composable lambda object, called with the route's composer. */
private val settingsScreen: @androidx.compose.runtime.Composable (android.app.Activity, () -> Unit) -> Unit =
    { activity, onBack -> SettingsScreen(activity, onBack) }
