/*
 * Maps an integer code to one navigation step: 0 opens settings, 1 strips, 2 light_recipes, and 3
 * and 7 strip_edit/-1. Codes 4, 5, 6 and any other value pop the back stack.
 */
package app.session

import androidx.navigation.NavHostController

class NavigationAction(
    val navController: NavHostController,
    val destination: Int,
) : () -> Unit {
    override fun invoke() {
        when (destination) {
            0 -> navController.navigate("settings")
            1 -> navController.navigate("strips")
            2 -> navController.navigate("light_recipes")
            3 -> navController.navigate("strip_edit/-1")
            4 -> navController.popBackStack()
            5 -> navController.popBackStack()
            6 -> navController.popBackStack()
            7 -> navController.navigate("strip_edit/-1")
            else -> navController.popBackStack()
        }
    }
}
