package app.session

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.ui2.SettingsScreen

/** The "settings" route: the settings screen; back pops the back stack (NavigationAction code 4). */
@Composable
fun SettingsRouteContent(appState: Activity, navController: NavHostController) {
    SettingsScreen(appState, remember(navController) { NavigationAction(navController, 4) })
}
