/*
 * Wires the scene and lighting settings panel and its save button to PreferencesManager and to
 * shared Compose states. SceneControlsItem turns panel events into state writes plus preference
 * saves, and it resolves the palette's display name. SceneControlsActionItem saves a full scene
 * snapshot, shows the returned status and bumps refreshTickState. Both functions use the same
 * refresh counter, so anything keyed on it reloads after a preview or a save.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.WledPalette
import app.license.ui.tvFocusHighlight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ==================== 灯光设置子组件 ====================

@Composable
fun LazyItemScope.SceneControlsItem(
    preferences: PreferencesManager,
    scope: CoroutineScope,
    onRecipeApplied: () -> Unit,
    context: Context,
    sceneControlsState: MutableState<PreferencesManager.SceneControls>,
    paletteIdState: MutableState<Int>,
    effectIdState: MutableState<Int>,
    brightnessState: MutableState<Int>,
    paletteOptionsState: MutableState<List<WledPalette>>,
    refreshTickState: MutableState<Int>
) {
    val controls = sceneControlsState.value
    // The state is written first, so the UI updates at once. Unlike the other saves here,
    // saveSceneControls is called directly rather than inside scope.launch.
    val onControlsChange = remember(preferences) {
        { value: PreferencesManager.SceneControls ->
            sceneControlsState.value = value
            preferences.saveSceneControls(value)
        }
    }
    // The save's arguments are read inside the coroutine, so it uses the scene controls, effect
    // and brightness current when it starts. onRecipeApplied runs right after the launch and can
    // fire before the save finishes.
    val onPaletteSelect = remember(scope, preferences, onRecipeApplied) {
        { paletteId: Int ->
            paletteIdState.value = paletteId
            scope.launch {
                preferences.saveRecipe(sceneControlsState.value, paletteId, effectIdState.value, brightnessState.value)
            }
            onRecipeApplied()
        }
    }
    val onTzOffsetChange = remember(scope, preferences) {
        { offset: Int ->
            scope.launch { preferences.saveTzOffset(offset) }
            // Unit makes the lambda return Unit rather than the Job from launch, to match the
            // expected callback type.
            Unit
        }
    }
    // 当前调色板名称，找不到时用默认文案
    val paletteName = paletteOptionsState.value.firstOrNull { it.id == paletteIdState.value }?.displayName
        ?: stringResource(R.string.recipes_palette_default)
    // Each preview only increments the counter, e.g. 4 to 5, so observers keyed on it recompose or
    // reload.
    val onPreviewAll = remember {
        { refreshTickState.value += 1; Unit }
    }
    val onResetRecipes = remember(context, preferences) {
        { preferences.resetRecipes(context) }
    }
    SceneControlsPanel(
        controls,
        onControlsChange,
        onPaletteSelect,
        onTzOffsetChange,
        paletteName,
        onPreviewAll,
        onResetRecipes
    )
}

/**
 * Renders a full-width save button that stores a snapshot of the current scene values.
 */
@Composable
fun LazyItemScope.SceneControlsActionItem(
    context: Context,
    callTimerState: MutableState<Boolean>,
    paletteIdState: MutableState<Int>,
    rgbwSupportState: MutableState<Boolean>,
    labelsState: MutableState<Map<String, String>>,
    paletteOptionsState: MutableState<List<WledPalette>>,
    refreshTickState: MutableState<Int>,
    statusState: MutableState<String?>,
    preferences: PreferencesManager,
    scope: CoroutineScope
) {
    val action = remember(scope, preferences, context) {
        {
            scope.launch {
                // The states are read when the coroutine runs, and whatever saveSceneSnapshot
                // returns, including null, replaces the status text.
                statusState.value = preferences.saveSceneSnapshot(
                    context,
                    callTimerState.value,
                    paletteIdState.value,
                    rgbwSupportState.value,
                    labelsState.value,
                    paletteOptionsState.value
                )
                // The counter is bumped only after the snapshot call returns, so refreshes see the
                // saved data.
                refreshTickState.value += 1
            }
            Unit
        }
    }
    OutlinedButton(onClick = action, modifier = Modifier.fillMaxWidth().tvFocusHighlight()) {
        Text("保存")
    }
}
