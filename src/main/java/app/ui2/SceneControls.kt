// Java callers (SceneEditorContent) name this file's class SceneControlsKt.
@file:JvmName("SceneControlsKt")

package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.PalettePreviewStop
import com.cytelor.ambient.data.PreferencesManager

import java.util.TimeZone

/**
 * The scene page's controls: the scene card over [controls] (each change handed on whole to
 * [onControlsChange], a finished one to [onPreviewAll]), its palette chooser for [onPaletteSelect],
 * and the reset of the recipes ([onResetRecipes], then [onPreviewAll]). The device's offset from
 * UTC, in minutes, goes to [onTzOffsetChange] once.
 */
@Composable
@JvmName("SceneControlsSection")
fun SceneControlsPanel(
    controls: PreferencesManager.SceneControls,
    onControlsChange: (PreferencesManager.SceneControls) -> Unit,
    onPaletteSelect: (Int) -> Unit,
    onTzOffsetChange: (Int) -> Unit,
    paletteName: String,
    onPreviewAll: () -> Unit,
    onResetRecipes: () -> Unit,
) {
    val context = LocalContext.current
    val picking = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { onTzOffsetChange(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Slots of SceneControlsUpdater: 2 white, 1 temperature, 4 brightness, 3 speed.
        SceneControlsCard(
            controls,
            SceneColorHandler(onControlsChange, controls),
            SceneControlsUpdater(onControlsChange, controls, 2),
            SceneControlsUpdater(onControlsChange, controls, 1),
            SceneControlsUpdater(onControlsChange, controls, 4),
            SceneControlsUpdater(onControlsChange, controls, 3),
            paletteName,
            onPreviewAll,
        ) { picking.value = true }
        // The reset is followed by a tick, so the page shows the recipes as they now stand.
        TextButton(onClick = { onResetRecipes(); onPreviewAll() }) { Text(stringResource(R.string.recipes_reset_defaults)) }
    }
    if (picking.value) {
        val previews = produceState(emptyList<List<PalettePreviewStop>>()) {
            value = SYMIApp.instance.preferences.loadPalettePreviews(context)
        }
        // The previews' segment colours as the screen draws them: the scene colour, it at 55 %, the white.
        ColorSection(
            controls.ambientPalette,
            previews.value,
            Color(controls.colorR, controls.colorG, controls.colorB),
            Color((controls.colorR * 0.55f).toInt(), (controls.colorG * 0.55f).toInt(), (controls.colorB * 0.55f).toInt()),
            Color(255, 220, controls.whiteBri.coerceIn(80, 255)),
            onPick = { picking.value = false; onPaletteSelect(it) },
            onDismiss = { picking.value = false },
        )
    }
}
