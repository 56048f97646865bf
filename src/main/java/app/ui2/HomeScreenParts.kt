package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.capture3.CaptureStats
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import wled.SimulatedStripSender

/*
 * The pieces of the home screen's body (StripsScreenContent) that the tree lacked, in the compiled forms it
 * calls them by: its header, the capture's and recipes' controls, the strips card; its layout and actions.
 */

/** The strips' handlers of the home body: kinds 1 and 3 switch a strip on or off, 0 and 2 set the brightness of all WLED strips. */
typealias StripAction = StripsViewModelLambda

/**
 * The home body's layout for its width: [horizontalPadding] dp at the sides, [columns] of strips, the
 * controls beside the strips card ([twoPane]); [wide] and [fraction] grow with the width, read by nothing.
 */
data class StripsLayout(
    val horizontalPadding: Int,
    val columns: Int,
    val twoPane: Boolean,
    val wide: Boolean,
    val fraction: Float,
)

/**
 * A pinned recipe tapped on home: the service shows it (capture output pauses; with no service it becomes the
 * session's recipe) and the scene's strips take its state. [activeRecipeId] is the recipe showing; [kind]
 * tells the two layouts' instances apart.
 */
class SelectRecipeAction(
    private val service: Function0<*>,
    private val activeRecipeId: State<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val recipe = p1 as LightRecipe
        if (recipe.id == activeRecipeId.value) return
        val prefs = SYMIApp.instance.preferences
        (service.invoke() as ScreenCaptureService?)?.applyRecipe(recipe) ?: prefs.saveLastSessionRecipe(recipe.id)
        CoroutineScope(Dispatchers.IO).launch { applyRecipeToStrips(loadSceneHosts(prefs), recipe) }
    }
}

/**
 * The home's header: the app's name, [enabledCount] of [stripCount] strips on and the sync switch ([syncOn],
 * [onSync]), then the way to the strips, the light recipes and the settings.
 */
@Suppress("UNUSED_PARAMETER")
fun StripsHeader(
    enabledCount: Int, stripCount: Int, syncOn: Boolean, onSync: Function0<*>, onRecipes: Function0<*>,
    onStrips: Function0<*>, onSettings: Function0<*>, focusRequester: FocusRequester, modifier: Modifier,
    composer: Composer, changed: Int,
) = compose({
    Column(modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.app_name), Modifier.weight(1f), style = MaterialTheme.typography.headlineLarge)
            if (stripCount > 0) Text("$enabledCount/$stripCount", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Switch(checked = syncOn, onCheckedChange = { onSync.invoke() })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = { onStrips.invoke() }) { Text(stringResource(R.string.strips_list_title)) }
            OutlinedButton(onClick = { onRecipes.invoke() }) { Text(stringResource(R.string.home_light_recipes)) }
            OutlinedButton(onClick = { onSettings.invoke() }) { Text(stringResource(R.string.home_settings)) }
        }
    }
}, composer, changed)

/**
 * The capture's and the recipes' controls: the status card (HomeComposables.statusCard: [running] or not, the
 * capture method [caption], a capture error [detail], the first simulated strip's colour, [enabledCount]
 * strips; Stop, Start or, while a recipe shows ([recipeShows]) or Shizuku waits for its permission
 * ([needsPermission]), Resume sync or the permission, as [hasAction] says), the capture's figures ([stats]),
 * the capture method, the recipe showing ([recipeSummary]); the pinned [recipes] under their section head
 * (a click opens the light recipes, a long click ends the recipe), [activeRecipeId]'s marked, a tap [onSelect].
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun RecipeControls(
    syncOn: Boolean, running: Boolean, caption: String, enabledCount: Int, stats: CaptureStats, layout: StripsLayout,
    recipeSummary: String?, recipes: List<*>, activeRecipeId: String?, detail: String, hasAction: Boolean,
    recipeShows: Boolean, needsPermission: Boolean, hasCounter: Boolean, captureActive: Boolean, onStart: Function0<*>,
    onStop: Function0<*>, onAddStrip: Function0<*>, onResume: Function0<*>, onCaptureMode: Function0<*>,
    onPermission: Function0<*>, onSelect: Function1<*, *>, onRecipes: Function0<*>, focusRequester: FocusRequester,
    composer: Composer, changed: Int,
) = compose({
    val simulated by SimulatedStripSender.frames.collectAsState()
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        HomeComposables.statusCard(
            syncOn, recipeShows, stringResource(if (running) R.string.home_status_running else R.string.home_status_stopped),
            simulated.values.firstOrNull()?.segments?.firstOrNull()?.color ?: 0, caption, detail, enabledCount, hasAction,
            hasCounter, { (if (needsPermission) onPermission else onResume).invoke() }, { onStop.invoke() },
            { onResume.invoke(); onStart.invoke() }, { onAddStrip.invoke() }, focusRequester, captureActive,
        )
        statsPanel(running, stats, 4.dp)
        OutlinedButton(onClick = { onCaptureMode.invoke() }) { Text(stringResource(R.string.settings_capture_method_card)) }
        HomeComposables.statItem(
            recipeSummary ?: "", stringResource(R.string.home_recipe_none), stringResource(R.string.home_light_recipes),
            Modifier.fillMaxWidth(), 28.sp, 4.dp,
        )
        if (recipes.isNotEmpty()) {
            HomeComposables.sectionBackground(enabledCount > 0, recipeShows, { onRecipes.invoke() }, { onResume.invoke() })
            RecipeComposables.recipeGrid(recipes as List<LightRecipe>, activeRecipeId) { (onSelect as (Any?) -> Any?).invoke(it) }
        }
    }
}, composer, changed)

/**
 * The strips card (StripsListCard): its head with Manage ([onManage]) and the add button ([onAdd]), then
 * each strip (HomeComposables.stripItem): a tap edits it ([onSelect], by id), its power ([onPower]), its
 * switch ([onToggle], by id) and the brightness of all WLED strips ([onBrightness]); in a list of its own
 * height beside the controls ([twoPane]), else in the page's column. The card's own width sets no columns.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun StripList(
    strips: List<*>, onToggle: Function1<*, *>, onPower: l5.c_2, onBrightness: Function1<*, *>, onManage: Function0<*>,
    onAdd: Function0<*>, onSelect: Function1<*, *>, columns: Int, twoPane: Boolean, composer: Composer, changed: Int,
) = compose({
    Card(Modifier.fillMaxWidth()) {
        StripsListCard(
            strips, twoPane, onSelect as (Any) -> Unit, onPower, onToggle as (Any) -> Unit, onBrightness as (Any) -> Unit,
            { onManage.invoke() }, { onAdd.invoke() },
        ).invoke(this, currentComposer, 0)
    }
}, composer, changed)
