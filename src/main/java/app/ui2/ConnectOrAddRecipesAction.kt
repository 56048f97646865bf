/*
 * Runs one of two actions, chosen by which public constructor built it. With a CoroutineScope it
 * stores the normalized base URL and token, marks the connection and launches loadHaLights; with a
 * PreferencesManager it turns checked WLED effects into new LightRecipe entries and saves them.
 * Both modes share six untyped MutableState slots that invoke casts to mode-specific types, so
 * callers must pass states in the order their constructor expects.
 */
package app.ui2

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.WledEffect
import com.cytelor.ambient.data.WledEffectCatalog
import wled.WledHostAligner as HostAligner
import wled.LightUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** label 0：儲存連線憑證並開始連線；其他：將勾選的 WLED 效果加入配方清單 */
class ConnectOrAddRecipesAction private constructor(
  private val label: Int,
  val context: Context,
  private val extra: Any,
  val tokenState: MutableState<*>,
  val baseUrlState: MutableState<*>,
  val connectedState: MutableState<*>,
  val busyState: MutableState<*>,
  val messageState: MutableState<*>,
  val resultState: MutableState<*>
) : () -> Unit {

  /**
   * Builds the recipe mode (label 1); the two overloads differ only in where the
   * PreferencesManager or CoroutineScope sits in the argument list.
   */
  constructor(
    context: Context,
    tokenState: MutableState<*>,
    baseUrlState: MutableState<*>,
    connectedState: MutableState<*>,
    busyState: MutableState<*>,
    messageState: MutableState<*>,
    preferencesManager: PreferencesManager,
    resultState: MutableState<*>
  ) : this(1, context, preferencesManager, tokenState, baseUrlState, connectedState, busyState, messageState, resultState)

  constructor(
    context: Context,
    scope: CoroutineScope,
    tokenState: MutableState<*>,
    baseUrlState: MutableState<*>,
    connectedState: MutableState<*>,
    busyState: MutableState<*>,
    messageState: MutableState<*>,
    resultState: MutableState<*>
  ) : this(0, context, scope, tokenState, baseUrlState, connectedState, busyState, messageState, resultState)

  /**
   * The casts are unchecked, so a state with the wrong value type fails only when its value is
   * read, not here.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke() {
    when (label) {
      0 -> {
        val scope = extra as CoroutineScope
        val token = tokenState as MutableState<String>
        val baseUrlInput = baseUrlState as MutableState<String>
        val connected = connectedState as MutableState<Boolean>
        val busy = busyState as MutableState<Boolean>
        val message = messageState as MutableState<String>
        // A blank token skips saving and marking connected, yet the busy flag and the load below
        // still run.
        if (!token.value.isBlank()) {
          val baseUrl = HostAligner.toBaseUrl(baseUrlInput.value)
          val tokenValue = token.value
          LightUtils.token = tokenValue
          val encryptedPrefs = LightUtils.openEncryptedPrefs(context)

          // If openEncryptedPrefs returns null, the ?. chain stores nothing, though connected is
          // still set true.
          encryptedPrefs?.edit()
            ?.putString("base_url", baseUrl)
            ?.putString("long_lived_token", tokenValue)
            ?.apply()
          connected.value = true
          // Clearing happens before the launch, so the token state handed to loadHaLights then
          // holds an empty string.
          token.value = ""
        }

        busy.value = true
        message.value = ""
        scope.launch {
          loadHaLights(context, baseUrlInput, token, messageState as MutableState<String?>, resultState as MutableState<List<wled.HaLight>>, busy)
        }
      }
      else -> {
        val preferencesManager = extra as PreferencesManager
        val effects = tokenState as MutableState<List<WledEffect>>
        val selectedIds = baseUrlState as MutableState<Set<Int>>
        val pickerVisible = connectedState as MutableState<Boolean>
        val recipes = busyState as MutableState<List<LightRecipe>>
        val recipeParam = messageState as MutableState<Int>
        val selected = effects.value.filter { it.id in selectedIds.value }
        if (selected.isEmpty()) {
          pickerVisible.value = false
        }
        else {
          val takenFx = WledEffectCatalog.usedFxIds(recipes.value)
          val takenIds = recipes.value.map { it.id }.toSet()
          // 略過已使用的效果，以及配方 id 已存在的效果
          val toInsert = selected.mapNotNull { effect ->
            var recipe: LightRecipe? = null
            if (effect.id !in takenFx) {
              recipe = WledEffectCatalog.toRecipe(effect, recipeParam.value)
              if (recipe.id in takenIds) {
                recipe = null
              }
            }
            recipe
          }
          if (!toInsert.isEmpty()) {
            saveRecipes(preferencesManager, recipes, resultState as MutableState<List<String>>, recipes.value + toInsert)
          }
          // The count may be 0 when every pick was skipped; the selection is cleared and the
          // picker closed either way.
          Toast.makeText(context, context.getString(R.string.recipes_add_effect_ok_count, toInsert.size), Toast.LENGTH_SHORT).show()
          selectedIds.value = emptySet()
          pickerVisible.value = false
        }
      }
    }
  }
}
