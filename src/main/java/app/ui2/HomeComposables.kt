package app.ui2

import android.media.projection.MediaProjectionManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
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
import app.capture3.CaptureStats
import app.session.ButtonLabels
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.LightRecipeCatalog
import com.cytelor.ambient.data.StripsViewModel
import com.cytelor.ambient.service.ScreenCaptureService
import wled.SimulatedStripSender
import kotlinx.coroutines.flow.MutableStateFlow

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
        val runningState = (captureService?.ambientStateHolder?.state ?: idle).collectAsState()
        val running = runningState.value
        val activeRecipeId = (captureService?.recipeController?.activeRecipeId ?: noText).collectAsState()
        val captureError by (captureService?.captureErrorState ?: noText).collectAsState()
        val captureActive = (captureService?.captureStatusState ?: idle).collectAsState()
        val stats = (captureService?.brightnessState ?: noStats).collectAsState()
        // The strips as stored; the model switches one on or off and has the service reload them.
        val stripsModel = remember(running) { StripsViewModel() }
        val strips by stripsModel.strips.collectAsState()
        val stripItems = remember(strips) { mutableStateOf<List<*>>(strips) }
        val recipes = remember { mutableStateOf(prefs.loadLightRecipes()) }
        // The pinned recipes, in their home order.
        val homeRecipes = remember { LightRecipeCatalog.resolveOrdered(recipes.value, prefs.loadHomeRecipeIds()) }
        // The header's sync switch follows the capture.
        val syncOn = remember { mutableStateOf(running) }
        LaunchedEffect(running) { syncOn.value = running }
        val service = rememberUpdatedState(captureService)
        val serviceSupplier = remember { { service.value } }
        val focus = remember { FocusRequester() }
        // Shizuku capture waits for its permission: the card's action asks for it.
        val needsPermission = captureMethod == "SHIZUKU" && shizukuAvailable && !permissionGranted
        val recipeShows = activeRecipeId.value != null
        val enabled = strips.count { it.enabled }
        // The body (StripsScreenContent): the header, the capture's and recipes' controls, the strips card.
        StripsScreenContent(
            recipes, activeRecipeId, context, enabled, syncOn, serviceSupplier, onEnterHome, onRecipes, onStrips,
            onSettings, focus, stripItems, methodLabel(captureMethod)?.let { stringResource(it) } ?: "", homeRecipes,
            captureError ?: "", needsPermission || (running && recipeShows), recipeShows, needsPermission, true,
            onAddStrip, onCaptureMode, onPermission, runningState, stats, captureActive, stripsModel, onAddStrip,
            onEditStrip, 0,
        ).invoke(PaddingValues(0.dp), currentComposer, 0)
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
    ) = statusCard(
        running, highlighted, label, previewColor, if (captionRes != 0) stringResource(captionRes) else "", detail, stripCount,
        hasAction, hasCounter, onAction, onStop, onStart, onAddStrip, firstFocus, running,
    )

    /** The status card with its capture method's name ([caption], empty for none), [active] while capture runs. */
    @Composable
    fun statusCard(
        running: Boolean,
        highlighted: Boolean,
        label: String,
        previewColor: Int,
        caption: String,
        detail: String,
        stripCount: Int,
        hasAction: Boolean,
        hasCounter: Boolean,
        onAction: () -> Unit,
        onStop: () -> Unit,
        onStart: () -> Unit,
        onAddStrip: () -> Unit,
        firstFocus: FocusRequester,
        active: Boolean,
    ) {
        Card(modifier = Modifier.fillMaxWidth()) {
            StripCardContent(
                caption = caption.ifEmpty { null },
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
                isActive = active,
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
    private val noStats = MutableStateFlow(CaptureStats())

    private fun methodLabel(method: String?): Int? = when (method) {
        "USB_UVC" -> R.string.first_launch_use_usb
        "SHIZUKU" -> R.string.first_launch_use_shizuku
        "MEDIA_PROJECTION" -> R.string.first_launch_use_projection
        else -> null
    }

    // --- ScreenLambda's strip kind, the home's strips card (StripsListCard) ---
    /**
     * One strip of the home's strips card: its dot (full while it is on), name and LED count and the
     * simulated strip's colours (a tap edits it: [onSelected] gets its id), its power ([onPower]: id, on and
     * the callback that gets whether the device took it), its switch ([onChanged] gets its id); a WLED strip
     * also sets the brightness of all WLED strips ([onBrightness] gets it when the slider is let go).
     */
    @JvmStatic
    @Composable
    @Suppress("UNCHECKED_CAST")
    fun stripItem(
        strip: LedStrip,
        onSelected: Function1<*, *>,
        onPower: l5.CardContent,
        onChanged: Function1<*, *>,
        onBrightness: Function1<*, *>,
    ) {
        val simulated by SimulatedStripSender.frames.collectAsState()
        val powerOn = remember(strip.id) { mutableStateOf(true) }
        val brightness = remember(strip.id) { mutableFloatStateOf(128f) }
        Card(modifier = Modifier.fillMaxWidth().clickable { (onSelected as (Any?) -> Any?)(strip.id) }) {
            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                syncIndicator(strip.enabled, MaterialTheme.colorScheme.primary) { (onSelected as (Any?) -> Any?)(strip.id) }
                Text(
                    "${strip.name} · ${strip.effectiveLedCount} LED",
                    modifier = Modifier.weight(1f).padding(start = 12.dp).alpha(if (strip.enabled) 1f else 0.5f),
                )
                simulated[strip.id]?.segments?.forEach { segment ->
                    Box(Modifier.padding(start = 8.dp).size(16.dp).clip(CircleShape).background(Color(segment.color)))
                }
                if (strip.deviceType == DeviceType.WLED || strip.sendChannel == HaSendChannel.VIA_HA) {
                    IconButton(onClick = {
                        val on = !powerOn.value
                        onPower(strip.id, on, { ok: Boolean -> if (ok) powerOn.value = on })
                    }) { stripPowerIcon(powerOn.value)() }
                }
                toggleButton(strip.enabled, true) { (onChanged as (Any?) -> Any?)(strip.id) }
            }
            if (strip.deviceType == DeviceType.WLED) {
                Column(Modifier.padding(start = 12.dp, end = 12.dp, bottom = 8.dp)) {
                    Text(stringResource(R.string.strips_brightness_all, brightness.floatValue.toInt()), style = MaterialTheme.typography.bodySmall)
                    Slider(
                        value = brightness.floatValue,
                        onValueChange = { brightness.floatValue = it },
                        onValueChangeFinished = { (onBrightness as (Any?) -> Any?)(brightness.floatValue.toInt()) },
                        valueRange = 1f..255f,
                    )
                }
            }
        }
    }
}
