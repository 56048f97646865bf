/*
 * Composes the home destination. It remembers every callback the home screen needs, then calls
 * HomeComposables.homeScreen with them and with three state values read here. Each callback is
 * kept through rememberedValue/updateRememberedValue and keyed on the instances it captures, so
 * recompositions reuse the same objects until a key instance changes. The nine remember calls run
 * in a fixed order on every pass. The composer matches slots by position, so none may be made
 * conditional or reordered.
 */
package app.session

import android.content.Context
import android.media.projection.MediaProjectionManager
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import app.dispatch.ActivityAction
import app.ui2.HomeComposables
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.service.ScreenCaptureService

class MainScreenContent(
    val captureStarter: ComponentActivity,
    val projectionManager: MediaProjectionManager,
    val preferences: PreferencesManager,
    val context: Context,
    val activityLauncher: ActivityResultLauncher<String>,
    val permissionLauncher: ActivityResultLauncher<Intent>,
    val navController: NavHostController,
    val captureService: ScreenCaptureService?,
    val onBack: () -> Unit,
    val captureMethodState: MutableState<String?>,
    val shizukuAvailableState: MutableState<Boolean>,
    val projectionGrantedState: MutableState<Boolean>,
    val hasShizukuPermission: Boolean,
    val permissionDialogState: MutableState<Boolean>,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(
        `$this$composable`: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        val f = captureStarter
        val f2 = composer.changedInstance(f)
        var rememberedValue = composer.rememberedValue()
        if (f2 || rememberedValue === Composer.Companion.Empty) {
            rememberedValue = ActivityAction(captureStarter, 6)
            composer.updateRememberedValue(rememberedValue)
        }
        // ActivityAction 6 is keyed on captureStarter alone and is passed with false to x6.g_2.a.
        x6.g_2.a(false, rememberedValue as () -> Unit, composer, 0, 1)
        // Reading these MutableState values during composition registers this scope as a reader. A
        // later change to any of them recomposes the home screen with the new value.
        val value = captureMethodState.value
        val value2 = shizukuAvailableState.value
        val value3 = projectionGrantedState.value
        val f3 = preferences
        // Every key is checked, so no short-circuit here
        val f4 = composer.changedInstance(f3) or composer.changedInstance(context) or
            composer.changedInstance(activityLauncher) or
            composer.changedInstance(permissionLauncher) or
            composer.changedInstance(projectionManager) or
            composer.changedInstance(captureStarter)
        var rememberedValue2 = composer.rememberedValue()
        if (f4 || rememberedValue2 === Composer.Companion.Empty) {
            // The arguments map by position: hasShizukuPermission becomes shizukuEnabled,
            // permissionDialogState becomes firstLaunchState, activityLauncher becomes the USB
            // launcher, projectionGrantedState becomes the permission state, and
            // permissionLauncher becomes the Intent launcher. The Boolean and the states are not
            // keys, so the action keeps the ones from the pass that last rebuilt it.
            rememberedValue2 = FirstLaunchAction(
                preferences,
                hasShizukuPermission,
                context,
                permissionDialogState,
                activityLauncher,
                captureMethodState,
                projectionGrantedState,
                permissionLauncher,
                projectionManager,
                captureStarter,
            )
            composer.updateRememberedValue(rememberedValue2)
        }
        val f5 = rememberedValue2 as () -> Unit
        val f6 = navController
        val f7 = composer.changedInstance(f6)
        var rememberedValue3 = composer.rememberedValue()
        if (f7 || rememberedValue3 === Composer.Companion.Empty) {
            // NavigationAction codes 0 to 3 open settings, strips, light_recipes and
            // strip_edit/-1, in that order. Each is keyed on navController alone.
            rememberedValue3 = NavigationAction(navController, 0)
            composer.updateRememberedValue(rememberedValue3)
        }
        val f8 = rememberedValue3 as () -> Unit
        val f9 = navController
        val f10 = composer.changedInstance(f9)
        var rememberedValue4 = composer.rememberedValue()
        if (f10 || rememberedValue4 === Composer.Companion.Empty) {
            rememberedValue4 = NavigationAction(navController, 1)
            composer.updateRememberedValue(rememberedValue4)
        }
        val f11 = rememberedValue4 as () -> Unit
        val f12 = navController
        val f13 = composer.changedInstance(f12)
        var rememberedValue5 = composer.rememberedValue()
        if (f13 || rememberedValue5 === Composer.Companion.Empty) {
            rememberedValue5 = NavigationAction(navController, 2)
            composer.updateRememberedValue(rememberedValue5)
        }
        val f14 = rememberedValue5 as () -> Unit
        val f15 = navController
        val f16 = composer.changedInstance(f15)
        var rememberedValue6 = composer.rememberedValue()
        if (f16 || rememberedValue6 === Composer.Companion.Empty) {
            rememberedValue6 = NavigationAction(navController, 3)
            composer.updateRememberedValue(rememberedValue6)
        }
        val f17 = rememberedValue6 as () -> Unit
        val f18 = context
        val f19 = preferences
        val f20 = composer.changedInstance(f18) or composer.changedInstance(f19)
        var rememberedValue7 = composer.rememberedValue()
        if (f20 || rememberedValue7 === Composer.Companion.Empty) {
            // This action is rebuilt when context or preferences changes. hasShizukuPermission and
            // projectionGrantedState are captured from the pass that rebuilt it.
            rememberedValue7 = CaptureModeAction(hasShizukuPermission, context, preferences, projectionGrantedState)
            composer.updateRememberedValue(rememberedValue7)
        }
        val f21 = rememberedValue7 as () -> Unit
        val f22 = context
        val f23 = composer.changedInstance(f22)
        var rememberedValue8 = composer.rememberedValue()
        if (f23 || rememberedValue8 === Composer.Companion.Empty) {
            // Action 0 asks ShizukuManager for permission and hands projectionGrantedState to a
            // PermissionResultCallback.
            rememberedValue8 = PermissionAction(context, projectionGrantedState as MutableState<Any?>, 0)
            composer.updateRememberedValue(rememberedValue8)
        }
        val f24 = rememberedValue8 as () -> Unit
        val f25 = navController
        val f26 = composer.changedInstance(f25)
        var rememberedValue9 = composer.rememberedValue()
        if (f26 || rememberedValue9 === Composer.Companion.Empty) {
            // This becomes homeScreen's (Long) -> Unit argument; calling it with 42 navigates to
            // strip_edit/42.
            rememberedValue9 = NavigateToStripEdit(navController, 0)
            composer.updateRememberedValue(rememberedValue9)
        }
        // The argument order must follow homeScreen's parameters. The first-launch action comes
        // before the four navigation lambdas, and the three state values come after onBack.
        HomeComposables.homeScreen(
            projectionManager,
            f5,
            f8,
            f11,
            f14,
            f17,
            captureService,
            onBack,
            value,
            value2,
            value3,
            f21,
            f24,
            rememberedValue9 as (Long) -> Unit,
            composer,
            0,
        )
    }
}
