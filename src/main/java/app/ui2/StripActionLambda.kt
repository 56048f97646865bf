/*
 * Two click handlers for strip screens. StripActionLambda2 saves a renamed light recipe and then
 * closes its dialog. StripActionLambda checks the gateway address and launches a pairing task in
 * the given coroutine scope.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.WledEffectCatalog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import s4.RecipeStrings.title as recipeDisplayName

class StripActionLambda2(
    private val context: Context,
    private val target: MutableState<String>,
    private val text: MutableState<Int>,
    private val savingState: MutableState<List<LightRecipe>>,
    private val blinkResult: MutableState<List<String>>,
    private val showCountOptionsDialog: MutableState<Boolean>,
    private val editingRecipe: MutableState<LightRecipe?>,
    private val payload: LightRecipe,
    private val preferences: PreferencesManager
) : Function0<Unit> {

    override fun invoke() {
        val name = target.value.trim()
        // A blank trimmed name skips the save, but the dialog state below is reset either way.
        if (name.isNotEmpty()) {
            // The palette from the int state is applied only to recipes that the effect catalog
            // maps to an effect id.
            val adjusted = if (WledEffectCatalog.fxIdOf(payload) != null) {
                payload.withPalette(text.value)
            } else {
                payload
            }
            // Only the recipe whose id matches the payload is replaced; every other entry is kept
            // as is.
            val updated = savingState.value.map({ recipe -> (if (recipe.id == payload.id) {
                if (adjusted.kind == "custom") {
                    // Custom recipes take the typed name as both name and secondary line, with a
                    // fixed primary line.
                    adjusted.copy(name = name, linePrimary = "\u5149\u914d\u65b9", lineSecondary = name)
                } else {
                    // Keeps the existing primary line, or the name if it is blank, only when the
                    // recipe's display title still equals the typed name; otherwise the typed name
                    // is used.
                    val str = adjusted.linePrimary.ifBlank { name }.let { if (recipeDisplayName(context, payload) == name) it else name }

                    // Joins with a middle dot when a secondary line exists: primary Sunset and
                    // secondary Warm give the name Sunset · Warm.
                    adjusted.copy(name = if (adjusted.lineSecondary.isBlank()) str else "$str \u00B7 ${adjusted.lineSecondary}", linePrimary = str)
                }
            } else {
                recipe
            }) })
            saveRecipes(preferences, savingState, blinkResult, updated)
        }
        showCountOptionsDialog.value = false
        editingRecipe.value = null
    }
}

class StripActionLambda(
    private val context: Context,
    private val payload: CoroutineScope,
    private val hueBridgeInput: MutableState<String>,
    private val chipMessage: MutableState<String?>,
    private val hueBridgeBusy: MutableState<Boolean>,
    private val selectedStrip: LedStrip?,
    private val hueLights: MutableState<*>,
    private val currentLightId: State<*>,
    private val hueBridgeEnabledLightIds: MutableState<*>
) : Function0<Unit> {
    override fun invoke() {
        // A blank address only sets the message; busy stays unchanged and nothing is launched.
        if (hueBridgeInput.value.isBlank()) {
            chipMessage.value = context.getString(R.string.strip_gateway_ip_required)
        } else {
            hueBridgeBusy.value = true
            chipMessage.value = context.getString(R.string.strip_gateway_pair_press)
            payload.launch(
                block = PairGatewayTask(
                    context,
                    selectedStrip,
                    hueBridgeInput,
                    hueBridgeBusy,
                    hueLights,
                    chipMessage,
                    currentLightId,
                    hueBridgeEnabledLightIds,
                    null
                )
            )
        }
    }
}
