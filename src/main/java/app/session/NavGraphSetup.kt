package app.session

import android.content.Context
import android.media.projection.MediaProjectionManager
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import app.capture.LauncherHolder
import app.dispatch.ActivityHolder
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.service.ScreenCaptureService

/**
 * Returns the builder block for a NavHost instead of registering routes itself. Every argument is
 * captured here, so the MutableState holders stay shared with the caller. Changes to them reach
 * the home screen without rebuilding the graph. Route strings must match the ones passed to
 * navigate() exactly.
 */
fun NavGraphSetup(
    appState: ActivityHolder,
    projectionManager: MediaProjectionManager,
    preferences: PreferencesManager,
    context: Context,
    stripState: LauncherHolder,
    settingsState: LauncherHolder,
    navController: NavHostController,
    captureService: ScreenCaptureService?,
    onBack: () -> Unit,
    runningState: MutableState<Boolean>,
    selectedState: MutableState<Boolean>,
    stripIdState: MutableState<String?>,
    firstLaunch: Boolean,
    pendingState: MutableState<Unit?>
): NavGraphBuilder.() -> Unit = {
    composable("home") {
        MainScreenContent(
            appState = appState,
            projectionManager = projectionManager,
            preferences = preferences,
            context = context,
            stripState = stripState,
            settingsState = settingsState,
            navController = navController,
            captureService = captureService,
            onBack = onBack,
            runningState = runningState,
            selectedState = selectedState,
            stripIdState = stripIdState,
            firstLaunch = firstLaunch,
            pendingState = pendingState
        )
    }

    composable("light_recipes") {
        ComposableRouteHost(
            onBack = onBack,
            navController = navController

        )
    }

    composable("strips") {
        StripRouteContent(
            navController = navController
        )
    }

    composable("settings") {
        SettingsRouteContent(
            appState = appState,
            navController = navController
        )
    }

    composable("strip_edit/{stripId}") {
        // The {stripId} path segment is not handed over here; only navController is passed.
        StripEditRouteContent(
            navController = navController
        )
    }
}
