/*
 * Draws the performance section of a settings screen as a CardContent. Every control reads its
 * current value from the AppConfig it was given and sends changes to a SettingsViewModel setter.
 * The card never writes config itself, so a new value only appears once the caller passes in an
 * updated config and this content recomposes. Two caller-owned MutableState flags hold UI state
 * that outlives this call: recipeExpanded opens and closes the no-signal recipe list, and
 * codecExpanded backs the codec capture switch. The no-signal timeout, brightness and recipe
 * controls are composed only while the no-signal fallback is enabled.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.card.CardContent
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.data.DefaultLightRecipes
import com.cytelor.ambient.data.SettingsViewModel
import app.license.ui.SliderRow
import app.license.ui.tvFocusHighlight
import androidx.compose.material.icons.filled.Check

/**
 * cardWidth is used only as the padding, in dp, on all four sides of the inner Column, and spacing
 * is the vertical gap in dp between its children.
 */
class PerformanceCardContent(
    private val cardWidth: Int,
    private val spacing: Int,
    private val config: AppConfig,
    private val viewModel: SettingsViewModel,
    private val recipeExpanded: MutableState<Boolean>,
    private val codecExpanded: MutableState<Boolean>,
) : CardContent {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Reading the theme inside the composable means a theme change recomposes the card with
        // the new colors and text styles.
        val colors = MaterialTheme.colorScheme
        val typography = MaterialTheme.typography
        Column(
            modifier = Modifier.padding(cardWidth.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.dp)
        ) {
            Text(
                stringResource(R.string.settings_performance_card),
                color = colors.primary,
                fontWeight = FontWeight.SemiBold,
                style = typography.titleMedium
            )

            // 目标帧率
            Text(stringResource(R.string.settings_target_fps) + ": ${config.targetFps} FPS", style = typography.bodyMedium)
            // If SliderRow passes steps through as Material's Slider does, 54 inner stops over
            // 5..60 give 56 positions, one for each whole FPS from 5 to 60. The view model
            // receives the raw Float.
            SliderRow(
                value = config.targetFps.toFloat(),
                onValueChange = { viewModel.setTargetFps(it) },
                range = 5f..60f,
                modifier = Modifier.fillMaxWidth().tvFocusHighlight(8.dp),
                steps = 54
            )
            // Picks the hint by threshold: 45 and above is high, 20 to 44 is mid, below 20 is low.
            // For example, 30 FPS fails the first test and passes the second, so the mid hint is
            // shown.
            val fpsHintRes = when {
                config.targetFps >= 45 -> R.string.settings_fps_hint_high
                config.targetFps >= 20 -> R.string.settings_fps_hint_mid
                else -> R.string.settings_fps_hint_low
            }
            Text(stringResource(fpsHintRes), color = colors.onSurfaceVariant, style = typography.bodySmall)

            // 亮度增强
            Text(stringResource(R.string.settings_brightness) + ": ${"%.1f".format(config.brightnessBoost)}x", style = typography.bodyMedium)
            // There is no steps argument, so the boost can take any value from 1.0 to 3.0. The
            // label rounds it to one decimal, so 1.84 shows as "1.8x".
            SliderRow(
                value = config.brightnessBoost,
                onValueChange = { viewModel.setBrightnessBoost(it) },
                range = 1.0f..3.0f,
                modifier = Modifier.fillMaxWidth().tvFocusHighlight(8.dp)
            )
            Text(
                stringResource(
                    when {
                        // Exactly 1.0 counts as native. Anything above 1.0 up to and including 2.0
                        // is medium, so 2.0 is medium and 2.05 is strong.
                        config.brightnessBoost <= 1.0f -> R.string.settings_brightness_hint_native
                        config.brightnessBoost <= 2.0f -> R.string.settings_brightness_hint_medium
                        else -> R.string.settings_brightness_hint_strong
                    }
                ),
                color = colors.onSurfaceVariant,
                style = typography.bodySmall
            )

            // 亮度上升平滑
            Text(stringResource(R.string.settings_smoothing_up) + ": ${"%.0f".format(config.smoothingUp * 100)}%", style = typography.bodyMedium)
            // Smoothing is a fraction from 0 to 0.9 that the label shows as a whole percent, so
            // 0.35 reads "35%". Rising and falling smoothing are set independently through
            // separate setters.
            SliderRow(
                value = config.smoothingUp,
                onValueChange = { viewModel.setSmoothingUp(it) },
                range = 0f..0.9f,
                modifier = Modifier.fillMaxWidth().tvFocusHighlight(8.dp)
            )
            Text(stringResource(R.string.settings_smoothing_up_hint), color = colors.onSurfaceVariant, style = typography.bodySmall)

            // 亮度下降平滑
            Text(stringResource(R.string.settings_smoothing_down) + ": ${"%.0f".format(config.smoothingDown * 100)}%", style = typography.bodyMedium)
            // Mirrors the rising slider with the same 0..0.9 range, but writes through
            // setSmoothingDown.
            SliderRow(
                value = config.smoothingDown,
                onValueChange = { viewModel.setSmoothingDown(it) },
                range = 0f..0.9f,
                modifier = Modifier.fillMaxWidth().tvFocusHighlight(8.dp)
            )
            Text(stringResource(R.string.settings_smoothing_down_hint), color = colors.onSurfaceVariant, style = typography.bodySmall)
            Text(stringResource(R.string.settings_smoothing_hint), color = colors.onSurfaceVariant, style = typography.bodySmall)

            // The capture method is read once and kept for the lifetime of this composition
            val isUsbCapture = remember { SYMIApp.instance.preferences.captureMethod == "USB_UVC" }

            // Separates the continuous tuning sliders from the toggles and fallback settings
            // below.
            HorizontalDivider(color = colors.outlineVariant)
            // 无信号保持
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .tvFocusHighlight(12.dp)
                    .clickable { viewModel.setNoSignalFallbackEnabled(!config.noSignalFallbackEnabled) },
                verticalAlignment = Alignment.CenterVertically
            )
            {
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.settings_no_signal_title), style = typography.bodyMedium)
                    // Because isUsbCapture is remembered, this hint keeps the capture method that
                    // was read when the composition started, even if the preference changes later.
                    Text(
                        stringResource(if (isUsbCapture) R.string.settings_no_signal_hint_usb else R.string.settings_no_signal_hint),
                        color = colors.onSurfaceVariant,
                        style = typography.bodySmall
                    )
                }

                // The row's click flips the flag based on config's current value, while the Switch
                // passes its own new checked state. Both go through setNoSignalFallbackEnabled, so
                // either way ends up with the same stored value.
                Switch(
                    checked = config.noSignalFallbackEnabled,
                    onCheckedChange = { viewModel.setNoSignalFallbackEnabled(it) }
                )
            }

            // When the fallback is turned off, these controls leave the composition, but
            // recipeExpanded keeps its value because the caller owns it. The list therefore
            // reopens in the same state when the fallback is turned back on.
            if (config.noSignalFallbackEnabled) {
                // 超时秒数
                Text(stringResource(R.string.settings_no_signal_seconds) + ": ${config.noSignalHoldSeconds}s", style = typography.bodyMedium)
                // With Material-style steps, 28 inner stops over 3..120 give 30 positions about
                // 4.03 s apart, so the stops do not land on whole seconds. The label shows
                // whatever integer the view model stored.
                SliderRow(
                    value = config.noSignalHoldSeconds.toFloat(),
                    onValueChange = { viewModel.setNoSignalHoldSeconds(it) },
                    range = 3f..120f,
                    modifier = Modifier.fillMaxWidth().tvFocusHighlight(8.dp),
                    steps = 28
                )
                Text(stringResource(R.string.settings_no_signal_seconds_hint), color = colors.onSurfaceVariant, style = typography.bodySmall)

                // 亮度
                Text(stringResource(R.string.settings_no_signal_brightness) + ": ${config.noSignalBrightness}%", style = typography.bodyMedium)
                // Under the same reading, 24 inner stops over 1..100 give 26 positions about 3.96
                // apart.
                SliderRow(
                    value = config.noSignalBrightness.toFloat(),
                    onValueChange = { viewModel.setNoSignalBrightness(it) },
                    range = 1f..100f,
                    modifier = Modifier.fillMaxWidth().tvFocusHighlight(8.dp),
                    steps = 24
                )
                // Only recipes whose kind is "wled" are offered. The list is rebuilt on every
                // recomposition.
                val recipes = DefaultLightRecipes.all().filter { it.kind == "wled" }
                val currentRecipe = recipes.find { it.id == config.noSignalRecipeId }
                // If the stored id matches none of the filtered recipes, the raw id is shown in
                // place of a name.
                val currentName = currentRecipe?.name ?: config.noSignalRecipeId
                // 场景下拉
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(colors.surfaceVariant.copy(alpha = 0.35f))
                        .clickable { recipeExpanded.value = !recipeExpanded.value }
                        .padding(horizontal = 12.dp, vertical = 10.dp)
                        .tvFocusHighlight(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The enclosing row toggles recipeExpanded when tapped. clip comes before
                    // background and clickable, so the tint and the ripple follow the rounded
                    // corners. padding comes after clickable, so the padded area is part of the
                    // touch target.
                    Column(modifier = Modifier.weight(1f)) {
                        // The separator here is a full-width colon literal, not part of the string
                        // resource.
                        Text(stringResource(R.string.settings_no_signal_recipe) + "：" + currentName, style = typography.bodyMedium)
                        Text(stringResource(R.string.settings_no_signal_expand_hint), color = colors.onSurfaceVariant, style = typography.bodySmall)
                    }
                    // The arrow points up while the list is open and down while it is closed,
                    // tracking recipeExpanded.
                    Icon(
                        if (recipeExpanded.value) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                        contentDescription = null,
                        tint = colors.onSurfaceVariant
                    )
                }
                // Picking a recipe calls setNoSignalRecipe but does not change recipeExpanded, so
                // the list stays open after a selection.
                if (recipeExpanded.value) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        recipes.forEach { recipe ->
                            val selected = config.noSignalRecipeId == recipe.id
                            // The selected recipe is found by comparing ids against config. It
                            // gets a primary tint at 0.18 alpha and a trailing check icon; every
                            // other row uses the neutral surface tint.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(if (selected) colors.primary.copy(alpha = 0.18f) else colors.surfaceVariant.copy(alpha = 0.35f))
                                    .clickable { viewModel.setNoSignalRecipe(recipe.id) }
                                    .padding(horizontal = 12.dp, vertical = 10.dp)
                                    .tvFocusHighlight(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(recipe.name, modifier = Modifier.weight(1f), style = typography.bodyMedium)
                                if (selected) {
                                    Icon(Icons.Filled.Check, contentDescription = null, tint = colors.primary)
                                }
                            }
                        }
                    }
                    // This hint is shown only while the recipe list is open.
                    Text(stringResource(R.string.settings_no_signal_recipe_hint), color = colors.onSurfaceVariant, style = typography.bodySmall)
                }
            }

            // 编解码捕获
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .tvFocusHighlight(12.dp)
                    .clickable {
                        // The new value is computed from codecExpanded, not from config, so the
                        // caller's initial codecExpanded value decides the starting switch
                        // position. Local state is updated before the view model is told.
                        val enabled = !codecExpanded.value
                        codecExpanded.value = enabled
                        viewModel.setCodecCaptureEnabled(enabled)
                    }
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            )
            {
                Column(modifier = Modifier.weight(1f).padding(end = 12.dp)) {
                    Text(stringResource(R.string.settings_codec_capture), fontWeight = FontWeight.Medium, style = typography.bodyLarge)
                    Text(stringResource(R.string.settings_codec_capture_desc), color = colors.onSurfaceVariant, style = typography.bodySmall)
                }
                // Takes the same two steps in the same order as the row click, so tapping the row
                // or the switch leaves codecExpanded and the view model call in agreement.
                Switch(
                    checked = codecExpanded.value,
                    onCheckedChange = {
                        codecExpanded.value = it
                        viewModel.setCodecCaptureEnabled(it)
                    },
                    modifier = Modifier.tvFocusHighlight(20.dp)
                )
            }
        }
    }
}
