/*
 * Returns the navigation graph as an extension lambda on NavGraphBuilder that registers five
 * routes: home, light_recipes, strips, settings and strip_edit/{stripId}. Nothing is registered
 * until a caller applies the lambda to a builder.
 */
package app.session

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.activity.result.ActivityResultLauncher
import app.dispatch.ActivityHolder
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.service.ScreenCaptureService

/**
 * Parameters reach the home screen under other names: runningState becomes shizukuAvailableState,
 * selectedState projectionGrantedState, stripIdState captureMethodState, firstLaunch
 * hasShizukuPermission and pendingState permissionDialogState.
 */
fun NavGraphSetup(
    appState: ActivityHolder,
    projectionManager: MediaProjectionManager,
    preferences: PreferencesManager,
    context: Context,
    stripState: ActivityResultLauncher<String>,
    settingsState: ActivityResultLauncher<Intent>,
    navController: NavHostController,
    captureService: ScreenCaptureService?,
    onBack: () -> Unit,
    runningState: MutableState<Boolean>,
    selectedState: MutableState<Boolean>,
    stripIdState: MutableState<String?>,
    firstLaunch: Boolean,
    pendingState: MutableState<Boolean>
): NavGraphBuilder.() -> Unit = {
    composable("home") {
        // The returned composable lambda is called at once with the destination's scope, the back
        // stack entry, the current composer and 0 as changed flags.
        MainScreenContent(
            captureStarter = appState,
            projectionManager = projectionManager,
            preferences = preferences,
            context = context,
            activityLauncher = stripState,
            permissionLauncher = settingsState,
            navController = navController,
            captureService = captureService,
            onBack = onBack,
            shizukuAvailableState = runningState,
            projectionGrantedState = selectedState,
            captureMethodState = stripIdState,
            hasShizukuPermission = firstLaunch,
            permissionDialogState = pendingState
        ).invoke(this, it, currentComposer, 0)
    }

    composable("light_recipes") {
        // onBack is passed as the content argument, so this route gets the same back callback as
        // the home screen.
        ComposableRouteHost(
            content = onBack,
            navController = navController

        ).invoke(this, it, currentComposer, 0)
    }

    composable("strips") {
        // The strips list and the strip editor share StripRouteContent and differ only by variant,
        // 0 here and 1 under strip_edit.
        StripRouteContent(
            navController = navController,
            variant = 0,
        ).invoke(this, it, currentComposer, 0)
    }

    composable("settings") {
        // Unlike the other routes, SettingsRouteContent is called directly rather than through a
        // returned lambda.
        SettingsRouteContent(
            appState = appState,
            navController = navController
        )
    }

    composable("strip_edit/{stripId}") {
        // The {stripId} path segment reaches the editor through the entry (StripRouteContent reads it).
        StripRouteContent(
            navController = navController,
            variant = 1,
        ).invoke(this, it, currentComposer, 0)
    }
}
