/*
 * Navigates to strip_edit/<id>, so 42 gives strip_edit/42; destination is never read.
 */
package app.session

import androidx.navigation.NavHostController

class NavigateToStripEdit(
    val navController: NavHostController,
    val destination: Int,
) : (Long) -> Unit {
    override fun invoke(it: Long) {
        navController.navigate("strip_edit/$it")
    }
}
