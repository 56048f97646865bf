package app.ui2

import android.media.projection.MediaProjectionManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.session.ButtonLabels
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.LightRecipeCatalog
import com.cytelor.ambient.data.StripsViewModel
import app.card.CardContent
import com.cytelor.ambient.service.ScreenCaptureService
import wled.SimulatedStripSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import s4.RecipeStrings

/** The home screen and the small pieces it is built from. */
object HomeComposables {

    /**
     * The home route's screen, called by its compiled form (explicit composer; past ten parameters a
     * composable takes a second changed-flags int) from the route's content lambda: the status card with the start/stop actions, the navigation buttons and the
     * configured strips.
     */
    @JvmStatic
    fun homeScreen(
        projectionManager: MediaProjectionManager,
        onEnterHome: () -> Unit,
        onSettings: () -> Unit,
        onStrips: () -> Unit,
        onRecipes: () -> Unit,
        onAddStrip: () -> Unit,
        captureService: ScreenCaptureService?,
        onBack: () -> Unit,
        captureMethod: String?,
        shizukuAvailable: Boolean,
        permissionGranted: Boolean,
        onCaptureMode: () -> Unit,
        onPermission: () -> Unit,
        onEditStrip: (Long) -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        // A composable lambda object takes every arity; it is called through its interface, as a
        // cast to one function type would pick its first arity.
        (homeScreenContent as ComposableLambda).invoke(
            projectionManager, onEnterHome, onSettings, onStrips, onRecipes, onAddStrip, captureService,
            onBack, captureMethod, shizukuAvailable, permissionGranted, onCaptureMode, onPermission,
            onEditStrip, composer, changed, 0,
        )
    }

    private val homeScreenContent: @Composable (
        MediaProjectionManager, () -> Unit, () -> Unit, () -> Unit, () -> Unit, () -> Unit,
        ScreenCaptureService?, () -> Unit, String?, Boolean, Boolean, () -> Unit, () -> Unit,
        (Long) -> Unit,
    ) -> Unit = { _, onEnterHome, onSettings, onStrips, onRecipes, onAddStrip, captureService, _,
                  captureMethod, shizukuAvailable, permissionGranted, onCaptureMode, onPermission, onEditStrip ->
        HomeScreen(
            onEnterHome, onSettings, onStrips, onRecipes, onAddStrip, captureService, captureMethod,
            shizukuAvailable, permissionGranted, onCaptureMode, onPermission, onEditStrip,
        )
    }

    @Composable
    private fun HomeScreen(
        onEnterHome: () -> Unit,
        onSettings: () -> Unit,
        onStrips: () -> Unit,
        onRecipes: () -> Unit,
        onAddStrip: () -> Unit,
        captureService: ScreenCaptureService?,
        captureMethod: String?,
        shizukuAvailable: Boolean,
        permissionGranted: Boolean,
        onCaptureMode: () -> Unit,
        onPermission: () -> Unit,
        onEditStrip: (Long) -> Unit,
    ) {
        val prefs = SYMIApp.instance.preferences
        val context = LocalContext.current
        val running by (captureService?.ambientStateHolder?.state ?: idle).collectAsState()
        val activeRecipeId by (captureService?.recipeController?.activeRecipeId ?: noText).collectAsState()
        val captureError by (captureService?.captureErrorState ?: noText).collectAsState()
        // The strips as stored; the model switches one on or off and has the service reload them.
        val stripsModel = remember(running) { StripsViewModel() }
        val strips by stripsModel.strips.collectAsState()
        // The pinned recipes, in their home order.
        val homeRecipes = remember { LightRecipeCatalog.resolveOrdered(prefs.loadLightRecipes(), prefs.loadHomeRecipeIds()) }
        val activeRecipe = remember(activeRecipeId) { prefs.loadLightRecipes().firstOrNull { it.id == activeRecipeId } }
        // What the simulated strips show: each one's segment colours, as its sender publishes them.
        val simulated by SimulatedStripSender.frames.collectAsState()
        val enabled = strips.count { it.enabled }
        val firstFocus = remember { FocusRequester() }
        val accent = MaterialTheme.colorScheme.primary
        val scope = rememberCoroutineScope()
        // A tapped recipe is applied as entering the scene page applies one: the service shows it
        // (capture output pauses) and the scene's strips take its state.
        val tapped = remember { mutableStateOf<Any?>(null) }
        val onRecipeClick = remember(captureService) {
            RecipeClickHandler({
                val recipe = tapped.value as LightRecipe
                captureService?.applyRecipe(recipe) ?: prefs.saveLastSessionRecipe(recipe.id)
                scope.launch(Dispatchers.IO) { applyRecipeToStrips(loadSceneHosts(prefs), recipe) }
            }, tapped, 0)
        }
        // Ends the recipe: the screen's colours go out again.
        val resumeSync = { if (activeRecipeId != null) captureService?.resumeOutput("recipe_clear") }
        // Shizuku capture waits for its permission: the card's action asks for it.
        val needsPermission = captureMethod == "SHIZUKU" && shizukuAvailable && !permissionGranted
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineLarge)
            statusCard(
                running, activeRecipeId != null,
                stringResource(if (running) R.string.home_status_running else R.string.home_status_stopped),
                simulated.values.firstOrNull()?.segments?.firstOrNull()?.color ?: 0,
                methodLabel(captureMethod) ?: 0, captureError ?: "", enabled,
                needsPermission || (running && activeRecipeId != null), true,
                if (needsPermission) onPermission else resumeSync,
                { captureService?.stopCapture() },
                // Start: capture the way the saved method asks, or the first launch's chooser;
                // while a recipe shows it reads Resume sync and ends the recipe first.
                { resumeSync(); onEnterHome() },
                onAddStrip, firstFocus,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onStrips) { Text(stringResource(R.string.strips_list_title)) }
                OutlinedButton(onClick = onRecipes) { Text(stringResource(R.string.home_light_recipes)) }
                OutlinedButton(onClick = onSettings) { Text(stringResource(R.string.home_settings)) }
                OutlinedButton(onClick = onCaptureMode) { Text(stringResource(R.string.settings_capture_method_card)) }
            }
            Row {
                statItem(
                    if (strips.isEmpty()) "" else "$enabled/${strips.size}", stringResource(R.string.strips_empty_short),
                    stringResource(R.string.strips_list_title), Modifier.weight(1f), 28.sp, 4.dp,
                )
                statItem(
                    activeRecipe?.let { RecipeStrings.title(context, it) } ?: "", stringResource(R.string.home_recipe_none),
                    stringResource(R.string.home_light_recipes), Modifier.weight(1f), 28.sp, 4.dp,
                )
            }
            if (homeRecipes.isNotEmpty()) {
                sectionBackground(enabled > 0, activeRecipeId != null, onRecipes, resumeSync)
                RecipeComposables.recipeGrid(homeRecipes, activeRecipeId, onRecipeClick)
            }
            if (strips.isEmpty()) {
                Text(stringResource(R.string.strips_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
                OutlinedButton(onClick = onAddStrip) { Text(stringResource(R.string.action_add_strip)) }
            }
            for (strip in strips) {
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onEditStrip(strip.id) }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    syncIndicator(running && strip.enabled, accent) { onEditStrip(strip.id) }
                    Text(
                        "${strip.name} · ${strip.effectiveLedCount} LED",
                        modifier = Modifier.weight(1f).padding(start = 12.dp).alpha(if (strip.enabled) 1f else 0.5f),
                    )
                    simulated[strip.id]?.segments?.forEach { segment ->
                        Box(Modifier.padding(start = 8.dp).size(16.dp).clip(CircleShape).background(Color(segment.color)))
                    }
                    toggleButton(strip.enabled, true) { stripsModel.toggleEnabled(strip.id) }
                }
            }
        }
    }

    /**
     * The status card: [label] with its dot, the capture method ([captionRes], 0 for none), the
     * first simulated colour ([previewColor], 0 for none), a capture error ([detail], empty for none),
     * and one main button: [onStop] while [running], else Start ([onStart], Resume sync while a
     * recipe shows, [highlighted]) for [stripCount] strips, with [onAction] (Resume sync) above it
     * while [hasAction].
     */
    @JvmStatic
    @Composable
    fun statusCard(
        running: Boolean,
        highlighted: Boolean,
        label: String,
        previewColor: Int,
        captionRes: Int,
        detail: String,
        stripCount: Int,
        hasAction: Boolean,
        hasCounter: Boolean,
        onAction: () -> Unit,
        onStop: () -> Unit,
        onStart: () -> Unit,
        onAddStrip: () -> Unit,
        firstFocus: FocusRequester,
    ) {
        Card(modifier = Modifier.fillMaxWidth()) {
            StripCardContent(
                caption = if (captionRes != 0) stringResource(captionRes) else null,
                colorArgb = previewColor.takeIf { it != 0 },
                detail = detail.ifEmpty { null },
                actionText = if (hasAction) "" else null,
                onAction = onAction,
                firstFocus = firstFocus,
                nextFocus = null,
                isChecked = running,
                onToggle = onStop,
                hasCounter = hasCounter,
                count = stripCount,
                isHighlighted = highlighted,
                onCounter = onStart,
                onEmptyAction = onAddStrip,
                containerColor = MaterialTheme.colorScheme.primary,
                isActive = running,
                label = label,
            ).invoke(this)
        }
    }

    /** A switch: [checked], usable while [enabled]; a change calls [onToggle]. */
    @JvmStatic
    @Composable
    fun toggleButton(checked: Boolean, enabled: Boolean, onToggle: () -> Unit) {
        Switch(checked = checked, onCheckedChange = { onToggle() }, enabled = enabled)
    }

    /** An icon button, the settings gear; a click calls [onClick]. */
    @JvmStatic
    @Composable
    fun iconButton(onClick: () -> Unit) {
        IconButton(onClick = onClick) { Icon(Icons.Filled.Settings, stringResource(R.string.home_settings)) }
    }

    /** A figure: [label] over [text] (or [notConnected] while it is blank) in [textSize], [gap] apart. */
    @JvmStatic
    @Composable
    @JvmName("statItem")
    fun statItem(text: String, notConnected: String, label: String, modifier: Modifier, textSize: TextUnit, gap: Dp) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(gap)) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Text(text.ifBlank { notConnected }, fontSize = textSize, fontWeight = FontWeight.Bold, maxLines = 1)
        }
    }

    /** A strip's dot in [color]: full while it is [enabled] (fed), dimmed otherwise; a click calls [onClick]. */
    @JvmStatic
    @Composable
    @JvmName("syncIndicator")
    fun syncIndicator(enabled: Boolean, color: Color, onClick: () -> Unit) {
        Box(Modifier.clip(CircleShape).clickable(onClick = onClick).padding(4.dp)) { loadingIndicator(color, enabled) }
    }

    /**
     * The recipes section's head: the hint to pick a recipe, on the container colour while a recipe
     * shows ([isSelected]), dimmed without an enabled strip; a click opens the Light recipes page, a
     * long click ends the recipe.
     */
    @JvmStatic
    @Composable
    fun sectionBackground(isEnabled: Boolean, isSelected: Boolean, onClick: () -> Unit, onLongClick: () -> Unit) {
        val color = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
        Box(
            Modifier.fillMaxWidth().alpha(if (isEnabled) 1f else 0.5f).clip(RoundedCornerShape(12.dp)).background(color)
                .combinedClickable(onLongClick = onLongClick, onClick = onClick).padding(12.dp),
        ) { ButtonLabels(28).invoke(this, currentComposer, 0) }
    }

    /** A recipe tapped on home: it becomes [selectedRecipe] (the state the confirm action reads), then [onConfirm] applies it. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun onRecipeClick(onConfirm: () -> Unit, selectedRecipe: State<Any?>, recipe: LightRecipe) {
        (selectedRecipe as MutableState<Any?>).value = recipe
        onConfirm()
    }

    /** A status dot in [color]: full while [active], dimmed otherwise. */
    @JvmStatic
    @Composable
    @JvmName("loadingIndicator")
    fun loadingIndicator(color: Color, active: Boolean) {
        Box(Modifier.size(12.dp).clip(CircleShape).alpha(if (active) 1f else 0.3f).background(color))
    }

    private val idle = MutableStateFlow(false)
    private val noText = MutableStateFlow<String?>(null)

    private fun methodLabel(method: String?): Int? = when (method) {
        "USB_UVC" -> R.string.first_launch_use_usb
        "SHIZUKU" -> R.string.first_launch_use_shizuku
        "MEDIA_PROJECTION" -> R.string.first_launch_use_projection
        else -> null
    }

    // --- issue 9 (ScreenLambda's strip kind) ---
    /**
     * One strip of a list in a card: name and LED count (a click selects it), its enable switch
     * ([onChanged] gets the strip switched), delete ([onRemoved]) and the body [content] draws.
     */
    @JvmStatic
    @Composable
    fun stripItem(
        strip: LedStrip,
        onSelected: (LedStrip) -> Unit,
        content: CardContent,
        onChanged: (LedStrip) -> Unit,
        onRemoved: (LedStrip) -> Unit,
    ) {
        Card(modifier = Modifier.fillMaxWidth().clickable { onSelected(strip) }) {
            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("${strip.name} · ${strip.effectiveLedCount} LED", modifier = Modifier.weight(1f))
                Switch(checked = strip.enabled, onCheckedChange = { onChanged(strip.copy(enabled = it)) })
                TextButton(onClick = { onRemoved(strip) }) { Text(stringResource(R.string.action_confirm_delete)) }
            }
            content.invoke(this)
        }
    }
}
