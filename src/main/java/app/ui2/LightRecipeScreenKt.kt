// Java callers name this file's class LightRecipeScreenKt.
@file:JvmName("LightRecipeScreenKt")

package app.ui2

import android.content.Context

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import ambient.ui.launch.FetchWledEffectsEffectFragment

import app.license.ui.tvFocusHighlight
import app.session.WledSceneSync

import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PalettePreviewStop
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.WledEffect
import com.cytelor.ambient.data.WledEffectCatalog
import com.cytelor.ambient.data.WledPalette

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

val rainbowColors = listOf(
    Color(0xFFFF0000), Color(0xFFFFFF00), Color(0xFF00FF00),
    Color(0xFF00FFFF), Color(0xFF0000FF), Color(0xFFFF00FF), Color(0xFFFF0000),
)

/** Warm-to-cool bar; [value] runs from 0 to 255. */
@Composable
fun TemperatureBar(
    value: Int,
    onValueChange: (Int) -> Unit,
    onValueChangeFinished: () -> Unit,
    modifier: Modifier,
) {
    // The gradient runs left to right from warm to cool, so value 0 sits at the warm end and 255
    // at the cool end.
    val warm = Color(255, 160, 60)
    val cool = Color(160, 200, 255)
    Canvas(
        modifier = modifier
            .height(28.dp)
            .tvFocusHighlight(cornerRadius = 14.dp)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Each D-pad press moves the value by 5 and is clamped before it is reported. For
                // example, 253 with Right gives 258, which is sent as 255. Only KeyDown events for
                // Left and Right are consumed; every other key falls through to other handlers.
                val next = when (event.key) {
                    Key.DirectionLeft -> value - 5
                    Key.DirectionRight -> value + 5
                    else -> return@onKeyEvent false
                }
                onValueChange(next.coerceIn(0, 255))
                // A key press has no drag end of its own, so it commits straight after the change.
                // A listener that saves or syncs on finish therefore runs once per press.
                onValueChangeFinished()
                true
            }
            .pointerInput(Unit) {
                // A tap maps its x position to a value and commits at once, the same way a key
                // press does.
                detectTapGestures { offset ->
                    onValueChange(positionToValue(offset.x, size))
                    onValueChangeFinished()
                }
            }
            .pointerInput(Unit) {
                // During a drag the value is reported on every move, but the commit waits for
                // onDragEnd. That way the work done on finish happens once per gesture rather than
                // once per pointer event.
                detectHorizontalDragGestures(onDragEnd = onValueChangeFinished) { change, _ ->
                    onValueChange(positionToValue(change.position.x, size))
                }
            },
    ) {
        // Half the height is used as the end radius, so the track has semicircular ends. The knob
        // centre then travels from radius to width - radius. With width 200 and height 28, value 0
        // puts it at x=14 and 255 at x=186, which is the inverse of positionToValue's mapping.
        val radius = size.height / 2f
        drawRoundRect(brush = Brush.horizontalGradient(listOf(warm, cool)), cornerRadius = CornerRadius(radius))
        val x = radius + value / 255f * (size.width - size.height)
        // The knob is 80% of the end radius, so it fits inside the track height.
        drawCircle(color = Color.White, radius = radius * 0.8f, center = Offset(x, radius))
    }
}

@Composable
@JvmName("ColorWheel") // Java restart lambdas call the composables with a Color parameter by name
fun ColorWheel(
    color: Color,
    onColorChange: (Color) -> Unit,
    onColorChangeFinished: () -> Unit,
    modifier: Modifier,
) {
    // A hue wheel with white at the centre. The rim of the drawn wheel and the mapping in
    // colorAtPosition agree: angle gives the hue and distance from the centre gives the
    // saturation. Keys, taps and drags all report a new colour through onColorChange, and each
    // path commits through onColorChangeFinished as the temperature bar does.
    Canvas(
        modifier = modifier
            .tvFocusHighlight(cornerRadius = 90.dp)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // The current colour is split into hue, saturation and value so that only the hue
                // changes. Saturation and value carry through the key press unchanged.
                val hsv = FloatArray(3)
                android.graphics.Color.colorToHSV(color.toArgb(), hsv)
                hsv[0] = when (event.key) {
                    // Adding 350 and taking the result mod 360 steps back by 10 without going
                    // negative: hue 5 becomes 355. A colour with zero saturation, such as white,
                    // comes back unchanged in appearance because only its hue moves.
                    Key.DirectionLeft -> (hsv[0] + 350f) % 360f
                    Key.DirectionRight -> (hsv[0] + 10f) % 360f
                    else -> return@onKeyEvent false
                }
                onColorChange(Color(android.graphics.Color.HSVToColor(hsv)))
                onColorChangeFinished()
                true
            }
            .pointerInput(Unit) {
                // A tap picks the colour under the finger. colorAtPosition always uses full value,
                // so any darkness in the previous colour is dropped.
                detectTapGestures { offset ->
                    onColorChange(colorAtPosition(offset, size))
                    onColorChangeFinished()
                }
            }
            .pointerInput(Unit) {
                // A drag reports a colour on every move and commits only when the drag ends.
                detectDragGestures(onDragEnd = onColorChangeFinished) { change, _ ->
                    onColorChange(colorAtPosition(change.position, size))
                }
            },
    ) {
        // The wheel fits the smaller side of the canvas, so a non-square modifier still draws a
        // circle, and colorAtPosition measures saturation against the same half of the smaller
        // side.
        val radius = min(size.width, size.height) / 2f
        // The sweep gradient starts at 3 o'clock and runs clockwise. That matches atan2 in screen
        // coordinates, where y grows downward.
        drawCircle(brush = Brush.sweepGradient(rainbowColors, center), radius = radius, center = center)
        // The radial overlay fades from opaque white at the centre to transparent at the rim. The
        // look therefore matches saturation 0 at the centre and 1 at the edge.
        drawCircle(
            brush = Brush.radialGradient(listOf(Color.White, Color.Transparent), center, radius),
            radius = radius,
            center = center,
        )
        // The marker position is derived from the current colour rather than from the last touch.
        // Angle is the hue, and distance is saturation times radius. For example, hue 90 with
        // saturation 1 places the ring straight below the centre on the rim.
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(color.toArgb(), hsv)
        val angle = Math.toRadians(hsv[0].toDouble())
        val distance = hsv[1] * radius
        drawCircle(
            color = Color.White,
            radius = 8.dp.toPx(),
            center = Offset(
                center.x + (cos(angle) * distance).toFloat(),
                center.y + (sin(angle) * distance).toFloat(),
            ),
            style = Stroke(width = 2.dp.toPx()),
        )
    }
}

/**
 * The light recipe screen keeps all of its state in remembered MutableStates. On entry,
 * LaunchedEffects load palette previews and WLED palettes and apply the scene. The lazy list shows
 * the scene controls and the recipe cards. Every dialog is composed after the Scaffold and shown
 * only while its flag or pending value is set.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SceneControlScreen(
    onBack: () -> Unit,
    onDone: (() -> Unit)?,
) {
    val context = LocalContext.current
    // The preferences instance comes from the application singleton and is remembered, so every
    // recomposition uses the same object.
    val prefs = remember { SYMIApp.instance.preferences }
    val scope = rememberCoroutineScope()

    // Recipes, home ids and scene controls are read synchronously from storage once, at first
    // composition. Later reads happen only through refreshTick, onRecipeApplied, import and
    // openCreateDialog.
    val recipes = remember { mutableStateOf(prefs.loadLightRecipes()) }
    val homeRecipeIds = remember { mutableStateOf(prefs.loadHomeRecipeIds()) }
    val sceneControls = remember { mutableStateOf(prefs.loadSceneControls()) }
    // A non-null value opens the delete confirmation for that recipe; nothing is removed until the
    // user confirms.
    val recipeToDelete = remember { mutableStateOf<LightRecipe?>(null) }
    // A non-null value opens the edit dialog. editName and editPaletteIndex hold the draft, and
    // nothing is written until Save.
    val editingRecipe = remember { mutableStateOf<LightRecipe?>(null) }
    val editName = remember { mutableStateOf("") }
    // This flag gates the focus request on the name field; it is reset whenever the edit dialog
    // closes.
    val editReady = remember { mutableStateOf(false) }
    val editPaletteIndex = remember { mutableStateOf(0) }
    val nameFocus = remember { FocusRequester() }
    val showCreateDialog = remember { mutableStateOf(false) }
    // While this is true, the create dialog shows a spinner and its Create button stays disabled.
    val isLoading = remember { mutableStateOf(false) }
    val createOptions = remember { mutableStateOf(emptyList<LightRecipe>()) }
    // These are the ids ticked in the create dialog. Every way of closing that dialog clears them,
    // so a later opening starts with nothing selected.
    val selectedIds = remember { mutableStateOf(emptySet<String>()) }
    // Palette previews are indexed by palette number. The create and edit pickers store a position
    // in this list, not a WLED palette id.
    val palettes = remember { mutableStateOf(emptyList<List<PalettePreviewStop>>()) }
    val createPaletteIndex = remember { mutableStateOf(0) }
    val showCreatePalettePicker = remember { mutableStateOf(false) }
    val showEditPalettePicker = remember { mutableStateOf(false) }
    val scenePaletteIndex = remember { mutableStateOf(0) }
    // The add-effect dialog (RecipeEffectsContentLambda, RecipeDialogContentLambda): the WLED effects that no
    // recipe runs yet, picked with a palette (a WLED palette id) and added as recipes.
    val showAddEffect = remember { mutableStateOf(false) }
    // This starts true, so the add-effect dialog shows its loading state until the effect fetch
    // reports back.
    val effectsLoading = remember { mutableStateOf(true) }
    val effects = remember { mutableStateOf(emptyList<WledEffect>()) }
    // These are the effect ids chosen in the add-effect dialog; closeAddEffect empties them.
    val effectIds = remember { mutableStateOf(emptySet<Int>()) }
    // This holds the WLED palette id (palette.id), set by the effect palette picker.
    val effectPalette = remember { mutableStateOf(0) }
    val showEffectPalettes = remember { mutableStateOf(false) }

    // The system back gesture goes to the same onBack as the toolbar arrow.
    BackHandler { onBack() }

    // Keyed on Unit, so the previews load once each time the screen enters composition.
    LaunchedEffect(Unit) {
        palettes.value = prefs.loadPalettePreviews(context)
    }
    val sceneEffectId = remember { mutableStateOf(0) }
    // The initial brightness comes from the saved scene controls. The entry effect below may
    // replace it with the applied recipe's "bri".
    val sceneBrightness = remember { mutableStateOf(sceneControls.value.bri) }
    val paletteOptions = remember { mutableStateOf(emptyList<WledPalette>()) }
    LaunchedEffect(Unit) { paletteOptions.value = prefs.loadPalettes(context) }
    // Entering the scene page applies the service's active recipe, else the last one, else the first.
    val companionState = remember { mutableStateOf<CompanionChipConnectionState?>(null) }
    // sceneEnter runs first, and only then is the applied recipe looked up. If the context is not
    // MainActivity or there is no service, the lookup falls back to the stored last recipe id.
    LaunchedEffect(Unit) {
        sceneEnter({ (context as? MainActivity)?.captureService }, prefs, scope, context, companionState,
            recipes, homeRecipeIds, scenePaletteIndex)
        // The recipe the page applied gives the scene its effect and brightness (sceneEnter set its palette).
        val appliedId = (context as? MainActivity)?.captureService?.recipeController?.activeRecipeId?.value
            ?: prefs.loadLastRecipeId()
        // When no stored recipe has the applied id, effect and brightness keep their current
        // values.
        recipes.value.firstOrNull { it.id == appliedId }?.let { recipe ->
            sceneEffectId.value = WledEffectCatalog.fxIdOf(recipe) ?: 0
            // optInt keeps the current brightness when "bri" is missing or not numeric. A
            // stateJson that is not a JSON object makes the JSONObject constructor throw, which
            // ends this effect.
            sceneBrightness.value = JSONObject(recipe.stateJson).optInt("bri", sceneBrightness.value)
        }
    }
    // The scene save's two switches and palette labels have no control on this page: they keep these values.
    val callTimer = remember { mutableStateOf(false) }
    // This is passed to the action item as is; nothing on this screen changes it.
    val rgbwSupport = remember { mutableStateOf(false) }
    val paletteLabels = remember { mutableStateOf(emptyMap<String, String>()) }
    // When non-null, this text is shown as its own row under the scene action item.
    val sceneStatus = remember { mutableStateOf<String?>(null) }
    // Each tick (a finished change, a saved snapshot, a reset) reads the recipes back from storage and
    // sends the whole scene to every enabled strip's WLED host.
    val refreshTick = remember { mutableStateOf(0) }
    // The effect is keyed on the tick, so each increment restarts it, and a change that arrives
    // before the previous run finishes cancels that run.
    LaunchedEffect(refreshTick.value) {
        // Tick 0 is the starting value. Skipping it keeps first composition from pushing the scene
        // to the strips.
        if (refreshTick.value == 0) return@LaunchedEffect
        recipes.value = prefs.loadLightRecipes()
        homeRecipeIds.value = prefs.loadHomeRecipeIds()
        // The sync uses the scene controls as they are when this effect starts, and it runs on the
        // IO dispatcher so network calls stay off the main thread.
        withContext(Dispatchers.IO) { WledSceneSync(prefs, sceneControls.value).run() }
    }
    // A palette picked for the scene (SceneControlsItem saves the scene as a recipe with it) goes to its
    // hosts and into the active recipe, then the page closes.
    val onRecipeApplied = {
        sceneControls.value = sceneControls.value.copy(ambientPalette = scenePaletteIndex.value)
        scope.launch {
            // The recipes are read back first, so loadScene sees the recipe that was just saved.
            recipes.value = prefs.loadLightRecipes()
            loadScene(ControlType.PALETTE, { (context as? MainActivity)?.captureService }, prefs, sceneControls.value,
                scenePaletteIndex, recipes, homeRecipeIds)
            // onDone runs only after loadScene returns; a null onDone leaves the screen open.
            onDone?.invoke()
        }
        Unit
    }

    // OpenDocument gives a null uri when the picker is cancelled, and nothing happens in that
    // case. Imported recipes are appended after the existing ones, and the home list is saved
    // unchanged.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            scope.launch {
                val imported = prefs.importLightRecipes(context, uri)
                saveRecipes(prefs, recipes, homeRecipeIds, recipes.value + imported)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Light recipes") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(onClick = { importLauncher.launch(arrayOf("application/json")) }) {
                        Text("Import")
                    }
                    // The recipes and home list go out as one JSON file, shared through the FileProvider.
                    TextButton(onClick = { ShareRecipesAction(context, recipes, homeRecipeIds, 0).invoke() }) {
                        Text("Export")
                    }
                    IconButton(onClick = {
                        PreferenceSyncAction(
                            scope, showCreateDialog, isLoading, createOptions, selectedIds,
                            createPaletteIndex, prefs, context, palettes, recipes, 0,
                        ).invoke()
                    }) {
                        Icon(Icons.Default.Add, contentDescription = "New recipe")
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // List order: scene header, scene controls, scene action item, optional status text,
            // recipes header, add-effect row, the empty message, then one card per recipe.
            item { SectionHeader("Scene", "Colour and white used by the current scene.") }
            // The scene page's controls and its save (the first commit's SceneControlsItem pair).
            item {
                // The controls get refreshTick, so a finished change can bump it and trigger the
                // sync effect above.
                SceneControlsItem(prefs, scope, onRecipeApplied, context, sceneControls, scenePaletteIndex,
                    sceneEffectId, sceneBrightness, paletteOptions, refreshTick)
            }
            item {
                SceneControlsActionItem(context, callTimer, scenePaletteIndex, rgbwSupport, paletteLabels,
                    paletteOptions, refreshTick, sceneStatus, prefs, scope)
            }
            sceneStatus.value?.let { status -> item { Text(status) } }
            item { SectionHeader("Recipes", "Pin recipes to the home screen, reorder or edit them.") }
            // "Add effect" opens the add-effect dialog.
            item { RecipeEffectsContentLambda(prefs, null, context, effectsLoading, effects, showAddEffect).invoke(currentComposer, 0) }
            // The empty message is an extra row, and the add-effect row stays visible above it.
            if (recipes.value.isEmpty()) {
                item {
                    Text("No recipes yet.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // Rows are keyed by recipe.id, so cards keep their identity when moved. Each callback
            // captures the index from this composition. Move up turns [A,B,C] at index 2 into
            // [A,C,B]. onMoveTo(index+1) removes first and inserts into the shorter list, so index
            // 0 turns [A,B,C] into [B,A,C]. A recipe toggled onto home is appended to the end of
            // the home list.
            itemsIndexed(recipes.value, key = { _, recipe -> recipe.id }) { index, recipe ->
                RecipeCard(
                    recipe = recipe,
                    isOnHome = recipe.id in homeRecipeIds.value,
                    index = index,
                    canMoveUp = index > 0,
                    canMoveDown = index < recipes.value.lastIndex,
                    onToggleHome = {
                        val ids = homeRecipeIds.value
                        saveRecipes(
                            prefs, recipes, homeRecipeIds,
                            homeIds = if (recipe.id in ids) ids - recipe.id else ids + recipe.id,
                        )
                    },
                    onMoveUp = {
                        val list = recipes.value.toMutableList()
                        list.add(index - 1, list.removeAt(index))
                        saveRecipes(prefs, recipes, homeRecipeIds, list)
                    },
                    onMoveTo = { target ->
                        val list = recipes.value.toMutableList()
                        list.add(target, list.removeAt(index))
                        saveRecipes(prefs, recipes, homeRecipeIds, list)
                    },
                    onEdit = {
                        editName.value = recipe.name
                        editPaletteIndex.value = recipe.ambientPalette
                        editingRecipe.value = recipe
                    },
                    onDelete = { recipeToDelete.value = recipe },
                )
            }
        }
    }

    // Segment colours used to draw palette previews
    val controls = sceneControls.value
    // These three colours stand in for segment colours when palette previews contain SegColor
    // stops.
    val segColor1 = Color(controls.colorR, controls.colorG, controls.colorB)
    // This is the scene colour at 55%, truncated and clamped: (200,100,40) becomes (110,55,22).
    val segColor2 = Color(
        (controls.colorR * 0.55f).toInt().coerceIn(0, 255),
        (controls.colorG * 0.55f).toInt().coerceIn(0, 255),
        (controls.colorB * 0.55f).toInt().coerceIn(0, 255),
    )
    // This is a warm white whose blue channel follows whiteBri, clamped to 80..255. whiteBri 30
    // gives (255,220,80), and 255 gives (255,220,255).
    val segColor3 = Color(255, 220, controls.whiteBri.coerceIn(80, 255))

    // Composed only while the flag is set, so FetchWledEffectsEffectFragment runs again on each
    // opening.
    if (showAddEffect.value) {
        // Each opening reads the effects again: from the first enabled strip's WLED device, else the bundled list.
        FetchWledEffectsEffectFragment(prefs, context, recipes, effects, effectsLoading)
        // Both dismiss paths share this lambda, so closing always clears the chosen effects along
        // with the flag.
        val closeAddEffect = {
            showAddEffect.value = false
            effectIds.value = emptySet()
        }
        AlertDialog(
            onDismissRequest = closeAddEffect,
            confirmButton = {
                RecipeDialogContentLambda(prefs, context, effects, effectIds, showAddEffect, recipes, effectPalette,
                    homeRecipeIds, effectsLoading).invoke(currentComposer, 0)
            },
            dismissButton = { TextButton(onClick = closeAddEffect) { ComposableLambdas.lambdaN.invoke(this, currentComposer, 0) } },
            title = { Text(stringResource(R.string.recipes_add_effect)) },
            text = {
                RecipeEffectsContentLambda(effectsLoading, effects, showEffectPalettes, effectPalette, paletteOptions,
                    effectIds).invoke(currentComposer, 0)
            },
        )
    }

    // The theme colours are passed as the raw packed Color value converted to Long. The pick
    // lambda stores the palette's WLED id and closes only this picker.
    if (showEffectPalettes.value) {
        val colors = MaterialTheme.colorScheme
        AlertDialog(
            onDismissRequest = { showEffectPalettes.value = false },
            confirmButton = {
                TextButton(onClick = { showEffectPalettes.value = false }) { ComposableLambdas.lambdaQ.invoke(this, currentComposer, 0) }
            },
            title = { Text(stringResource(R.string.recipes_palette)) },
            text = {
                val pick = { palette: Any ->
                    effectPalette.value = (palette as WledPalette).id
                    showEffectPalettes.value = false
                }
                RecipePaletteContent(paletteOptions.value, effectPalette.value, pick, colors.surface.value.toLong(),
                    colors.onSurface.value.toLong(), colors.primary.value.toLong()).invoke(currentComposer, 0)
            },
        )
    }

    // Picking sets the create draft's palette index and closes only the picker, so the create
    // dialog behind it stays open with its selection.
    if (showCreatePalettePicker.value) {
        ColorSection(
            segIdx = createPaletteIndex.value,
            resolvedPal = palettes.value,
            dc0 = segColor1,
            dc1 = segColor2,
            dc3 = segColor3,
            onPick = { index ->
                createPaletteIndex.value = index
                showCreatePalettePicker.value = false
            },
            onDismiss = { showCreatePalettePicker.value = false },
        )
    }

    // Same as the create picker, but it writes the edit draft. The recipe changes only when Save
    // is pressed.
    if (showEditPalettePicker.value) {
        ColorSection(
            segIdx = editPaletteIndex.value,
            resolvedPal = palettes.value,
            dc0 = segColor1,
            dc1 = segColor2,
            dc3 = segColor3,
            onPick = { index ->
                editPaletteIndex.value = index
                showEditPalettePicker.value = false
            },
            onDismiss = { showEditPalettePicker.value = false },
        )
    }

    // Create is enabled only after loading finishes and at least one option is ticked. Filtering
    // createOptions keeps the list order, not the order of ticking, and the new recipes are
    // appended to the end.
    if (showCreateDialog.value) {
        AlertDialog(
            onDismissRequest = {
                showCreateDialog.value = false
                selectedIds.value = emptySet()
            },
            confirmButton = {
                TextButton(
                    enabled = !isLoading.value && selectedIds.value.isNotEmpty(),
                    onClick = {
                        val picked = createOptions.value.filter { it.id in selectedIds.value }
                        val created = prefs.createLightRecipe(context, picked, createPaletteIndex.value)
                        saveRecipes(prefs, recipes, homeRecipeIds, recipes.value + created)
                        showCreateDialog.value = false
                        selectedIds.value = emptySet()
                    },
                ) { Text("Create") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showCreateDialog.value = false
                    selectedIds.value = emptySet()
                }) { Text("Cancel") }
            },
            title = { Text("New recipe") },
            text = {
                if (isLoading.value) {
                    CircularProgressIndicator()
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The options are the stored recipes loaded by openCreateDialog.
                        createOptions.value.forEach { option ->
                            val checked = option.id in selectedIds.value
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // checked was read during composition, so each click flips
                                        // membership relative to what is currently shown.
                                        selectedIds.value = if (checked) {
                                            selectedIds.value - option.id
                                        } else {
                                            selectedIds.value + option.id
                                        }
                                    },
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // With onCheckedChange null the checkbox only displays state, and
                                // a tap on it falls through to the row's clickable.
                                Checkbox(checked = checked, onCheckedChange = null)
                                Text(option.name)
                            }
                        }
                        // The label is 1-based: index 0 shows "Palette 1".
                        TextButton(onClick = { showCreatePalettePicker.value = true }) {
                            Text("Palette ${createPaletteIndex.value + 1}")
                        }
                    }
                }
            },
        )
    }

    // The pending recipe is copied to a local, so the dialog lambdas use a non-null value. Delete
    // removes the recipe and its home id in one save, leaving no home id without a recipe.
    val deleting = recipeToDelete.value
    if (deleting != null) {
        AlertDialog(
            onDismissRequest = { recipeToDelete.value = null },
            confirmButton = {
                TextButton(onClick = {
                    saveRecipes(
                        prefs, recipes, homeRecipeIds,
                        recipes.value.filter { it.id != deleting.id },
                        homeRecipeIds.value - deleting.id,
                    )
                    recipeToDelete.value = null
                }) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { recipeToDelete.value = null }) { Text("Cancel") }
            },
            title = { Text("Delete recipe?") },
            text = { Text("\"${deleting.name}\" will be removed.") },
        )
    }

    val editing = editingRecipe.value
    if (editing != null) {
        // Keyed on the recipe id, this waits 100 ms before marking the dialog ready. The text
        // field inside the dialog has then been composed with nameFocus attached when focus is
        // requested.
        LaunchedEffect(editing.id) {
            delay(100)
            editReady.value = true
        }
        // Focus is requested only once editReady turns true. editReady is reset on Save, Cancel and
        // dismiss so the next edit waits again before focusing.
        LaunchedEffect(editReady.value) {
            if (editReady.value) nameFocus.requestFocus()
        }
        // Save trims the name and replaces the recipe with the same id, leaving its position and
        // home state unchanged; an empty trimmed name is saved as is.
        AlertDialog(
            onDismissRequest = {
                editReady.value = false
                editingRecipe.value = null
            },
            confirmButton = {
                TextButton(onClick = {
                    val updated = editing.copy(
                        name = editName.value.trim(),
                        ambientPalette = editPaletteIndex.value,
                    )
                    saveRecipes(
                        prefs, recipes, homeRecipeIds,
                        recipes.value.map { if (it.id == editing.id) updated else it },
                    )
                    editReady.value = false
                    editingRecipe.value = null
                }) { Text("Save") }
            },
            dismissButton = {
                TextButton(onClick = {
                    editReady.value = false
                    editingRecipe.value = null
                }) { Text("Cancel") }
            },
            title = { Text("Edit recipe") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The field is tied to nameFocus, so the delayed request above lands here.
                    OutlinedTextField(
                        value = editName.value,
                        onValueChange = { editName.value = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().focusRequester(nameFocus),
                    )
                    TextButton(onClick = { showEditPalettePicker.value = true }) {
                        // The label is 1-based like the create dialog's.
                        Text("Palette ${editPaletteIndex.value + 1}")
                    }
                }
            },
        )
    }
}

/**
 * Opens the create dialog in its loading state with a fresh draft: no options, no selection,
 * palette 0. Two coroutines then run side by side. isLoading turns false only when the recipes
 * arrive, while the previews may land before or after. The load also refreshes the screen's recipe
 * list from storage.
 */
fun openCreateDialog(
    context: Context,
    showDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    options: MutableState<List<LightRecipe>>,
    selectedIds: MutableState<Set<String>>,
    paletteIndex: MutableState<Int>,
    palettes: MutableState<List<List<PalettePreviewStop>>>,
    recipes: MutableState<List<LightRecipe>>,
    prefs: PreferencesManager,
    scope: CoroutineScope,
) {
    showDialog.value = true
    isLoading.value = true
    options.value = emptyList()
    selectedIds.value = emptySet()
    paletteIndex.value = 0
    scope.launch {
        palettes.value = prefs.loadPalettePreviews(context)
    }
    scope.launch {
        val loaded = prefs.loadLightRecipes()
        recipes.value = loaded
        // The same loaded list becomes both the screen's recipes and the options offered for a new
        // recipe.
        options.value = loaded
        isLoading.value = false
    }
}

/**
 * The Compose state is updated first, so the UI reflects the change immediately, and then both
 * lists are written on the caller's thread. The defaults let a caller pass only what changed:
 * toggling home passes homeIds alone, and the recipes are written back unchanged. Both lists are
 * always saved.
 */
fun saveRecipes(
    prefs: PreferencesManager,
    recipesState: MutableState<List<LightRecipe>>,
    homeState: MutableState<List<String>>,
    recipes: List<LightRecipe> = recipesState.value,
    homeIds: List<String> = homeState.value,
) {
    recipesState.value = recipes
    homeState.value = homeIds
    prefs.saveLightRecipes(recipes)
    prefs.saveHomeRecipeIds(homeIds)
}

/**
 * A dialog listing one preview bar per palette, with the current index outlined in the primary
 * colour. Tapping a bar reports its list position through onPick. Other bars get a transparent
 * border of the same width, so every row keeps the same size.
 */
@Composable
@JvmName("ColorSection")
fun ColorSection(
    segIdx: Int,
    resolvedPal: List<List<PalettePreviewStop>>,
    dc0: Color,
    dc1: Color,
    dc3: Color,
    onPick: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Close") }
        },
        title = { Text("Choose palette") },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The item index is the palette number that the callers store, so the order of
                // resolvedPal defines the numbering.
                itemsIndexed(resolvedPal) { index, stops ->
                    PaletteSelector(
                        stops, dc0, dc1, dc3,
                        Modifier
                            .fillMaxWidth()
                            .height(28.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .border(
                                2.dp,
                                if (index == segIdx) MaterialTheme.colorScheme.primary else Color.Transparent,
                                RoundedCornerShape(6.dp),
                            )
                            .clickable { onPick(index) },
                    )
                }
            }
        },
    )
}

/**
 * Turns preview stops into a colour list, cached until the stops or segment colours change. If any
 * Rgb stop exists, only Rgb stops are used, ordered by pos: Rgb(pos 255, blue) and Rgb(pos 0, red)
 * give [red, blue]. Otherwise each stop expands in order: SegColor 2 becomes dc1, 3 becomes dc3,
 * any other index becomes dc0, and Random becomes six fixed colours.
 */
@Composable
@JvmName("PaletteSelector") // ColorListContent restarts it by name
fun PaletteSelector(
    paletteRgbV: List<PalettePreviewStop>,
    dc0: Color,
    dc1: Color,
    dc3: Color,
    modifier: Modifier,
) {
    val rgb = remember(paletteRgbV, dc0, dc1, dc3) {
        if (paletteRgbV.isEmpty()) emptyList() else {
            val cols = paletteRgbV.filterIsInstance<PalettePreviewStop.Rgb>()
            if (cols.isNotEmpty()) cols.sortedBy { it.pos }.map { Color(it.r, it.g, it.b) }
            else paletteRgbV.flatMap {
                when (it) {
                    is PalettePreviewStop.Rgb -> listOf(Color(it.r, it.g, it.b))
                    is PalettePreviewStop.SegColor -> listOf(
                        when (it.index) {
                            2 -> dc1
                            3 -> dc3
                            else -> dc0
                        },
                    )
                    PalettePreviewStop.Random -> listOf(
                        Color(255, 0, 0), Color(255, 160, 0), Color(255, 255, 0),
                        Color(0, 200, 0), Color(0, 160, 255), Color(120, 0, 255),
                    )
                }
            }.ifEmpty { listOf(Color(0xFF666666)) }
        }
    }
    Canvas(modifier = modifier) {
        // Positions are used only for ordering, and horizontalGradient spaces the colours evenly.
        // An empty list draws nothing, and a single colour is drawn solid because a gradient needs
        // at least two.
        when (rgb.size) {
            0 -> Unit
            1 -> drawRect(rgb[0])
            else -> drawRect(Brush.horizontalGradient(rgb))
        }
    }
}

/**
 * A stateless card. Every action goes out through a callback, and the caller decides whether
 * moving is allowed. Move down calls onMoveTo(index + 1), and Move up calls onMoveUp.
 */
@Composable
fun RecipeCard(
    recipe: LightRecipe,
    isOnHome: Boolean,
    index: Int,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onToggleHome: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveTo: (Int) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    recipe.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                // The switch ignores the new value it is given and toggles through the caller,
                // which decides membership from the home list.
                Switch(checked = isOnHome, onCheckedChange = { onToggleHome() })
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onMoveUp, enabled = canMoveUp) {
                    Icon(Icons.Default.KeyboardArrowUp, contentDescription = "Move up")
                }
                IconButton(onClick = { onMoveTo(index + 1) }, enabled = canMoveDown) {
                    Icon(Icons.Default.KeyboardArrowDown, contentDescription = "Move down")
                }
                Spacer(modifier = Modifier.weight(1f))
                IconButton(onClick = onEdit) {
                    Icon(Icons.Default.Edit, contentDescription = "Edit")
                }
                IconButton(onClick = onDelete) {
                    Icon(Icons.Default.Delete, contentDescription = "Delete")
                }
            }
        }
    }
}

/**
 * A caption with the current number over a 0..255 StepSlider, whose thumb and active track are
 * tinted with the given colour.
 */
@Composable
@JvmName("LabeledValueRow")
fun LabeledValueRow(
    label: String,
    value: Int,
    color: Color,
    onValueChange: (Int) -> Unit,
    onValueChangeFinished: () -> Unit,
) {
    Column {
        Text(
            "$label $value",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
        StepSlider(
            value,
            onValueChange,
            onValueChangeFinished,
            0..255,
            Modifier.fillMaxWidth(),
            colors = SliderDefaults.colors(thumbColor = color, activeTrackColor = color),
        )
    }
}

/**
 * A collapsible card that starts expanded; its expanded state is local and is reset when the card
 * leaves composition. Every control reports live values through its own callback and commits
 * through the shared onCommit when a gesture or key press finishes.
 */
@Composable
fun SceneControlsCard(
    controls: PreferencesManager.SceneControls,
    onColorChange: (Color) -> Unit,
    onWhiteBriChange: (Int) -> Unit,
    onWhiteTempChange: (Int) -> Unit,
    onBriChange: (Int) -> Unit,
    onSpeedChange: (Int) -> Unit,
    paletteName: String,
    onCommit: () -> Unit,
    onPickPalette: () -> Unit,
) {
    val expanded = remember { mutableStateOf(true) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded.value = !expanded.value },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Scene colour",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                Icon(
                    if (expanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                )
            }
            if (expanded.value) {
                ColorWheel(
                    Color(controls.colorR, controls.colorG, controls.colorB),
                    onColorChange,
                    onCommit,
                    Modifier.size(180.dp).align(Alignment.CenterHorizontally),
                )
                // The tint uses the same formula as segColor3, so the slider matches the white
                // used in palette previews.
                LabeledValueRow(
                    "White",
                    controls.whiteBri,
                    Color(255, 220, controls.whiteBri.coerceIn(80, 255)),
                    onWhiteBriChange,
                    onCommit,
                )
                // cct drives the temperature bar, which maps it across 0..255.
                TemperatureBar(controls.cct, onWhiteTempChange, onCommit, Modifier.fillMaxWidth())
                LabeledValueRow("Brightness", controls.bri, MaterialTheme.colorScheme.primary, onBriChange, onCommit)
                LabeledValueRow("Speed", controls.speed, MaterialTheme.colorScheme.primary, onSpeedChange, onCommit)
                TextButton(onClick = onPickPalette) { Text("Palette: $paletteName") }
            }
        }
    }
}

@Composable
fun SectionHeader(title: String, subtitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        Text(
            subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Dragging is continuous, with each value rounded and clamped to the range. The D-pad moves by
 * step and commits at once: value 3 with step 5 and Left gives -2, which is sent as 0.
 */
@Composable
fun StepSlider(
    value: Int,
    onValueChange: (Int) -> Unit,
    onValueChangeFinished: () -> Unit,
    range: IntRange,
    modifier: Modifier,
    step: Int = 5,
    colors: SliderColors = SliderDefaults.colors(),
) {
    // The slider's own onValueChangeFinished forwards the commit for touch drags, while the key
    // handler commits by itself.
    Slider(
        value = value.toFloat(),
        onValueChange = { onValueChange(it.roundToInt().coerceIn(range)) },
        modifier = modifier
            .tvFocusHighlight(cornerRadius = 8.dp)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                val next = when (event.key) {
                    Key.DirectionLeft -> value - step
                    Key.DirectionRight -> value + step
                    else -> return@onKeyEvent false
                }
                onValueChange(next.coerceIn(range))
                onValueChangeFinished()
                true
            },
        enabled = true,
        valueRange = range.first.toFloat()..range.last.toFloat(),
        onValueChangeFinished = onValueChangeFinished,
        colors = colors,
    )
}

/** Hue from the angle around the centre, saturation from the distance to it. */
fun colorAtPosition(position: Offset, size: IntSize): Color {
    val width = size.width
    val height = size.height
    // The offsets are measured from the centre of the pointer area, which is the same canvas the
    // wheel is drawn on.
    val dx = position.x - width / 2f
    val dy = position.y - height / 2f
    // Saturation is the distance divided by half the smaller side, clamped, so touches outside the
    // circle give 1. On a 180×180 wheel, the point (135,90) is 45 from the centre, giving
    // saturation 0.5.
    val saturation = (Math.sqrt((dy * dy + dx * dx).toDouble()).toFloat() / (min(width, height) / 2f))
        .coerceIn(0f, 1f)
    // atan2 returns -180..180 degrees, and adding 360 then taking mod 360 gives 0..360. Because y
    // grows downward, a point straight below the centre has hue 90, matching the sweep gradient
    // and the marker.
    val hue = ((Math.toDegrees(Math.atan2(dy.toDouble(), dx.toDouble())) + 360.0) % 360.0).toFloat()
    // Value is always 1, so every colour picked by touch is at full brightness.
    return Color(android.graphics.Color.HSVToColor(floatArrayOf(hue, saturation, 1f)))
}

/** Maps an x position on a bar with round ends to a value from 0 to 255. */
fun positionToValue(x: Float, size: IntSize): Int {
    // For a bar 200 wide and 28 high, x=100 gives (100-14)/172 = 0.5, which becomes 127 after
    // truncation. x=14 gives 0 and x=186 gives 255. A bar no wider than it is tall uses the plain
    // fraction x/width instead.
    val width = size.width.toFloat()
    val height = size.height.toFloat()
    return ((if (width <= height) {
        (x / width).coerceIn(0f, 1f)
    } else {
        ((x - height / 2f) / (width - height)).coerceIn(0f, 1f)
    }) * 255f).toInt()
}
