package actions

import android.content.Context
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.WledEffect

/**
 * Click actions of the recipe screen that the callers' R8 build grouped in one class, picked by [kind]. Kind 1
 * (RecipeEffectsContentLambda's "Add effect" button): opens the add-effect dialog ([dialogShown]) with its
 * effects still to be read ([loading] on, [effects] emptied); the dialog reads them when it shows. The other
 * fields are the group's, which kind 1 doesn't use.
 */
@Suppress("unused")
class RecipeActionLambda(
    val context: Context,
    val loading: MutableState<Boolean>,
    val recipe: LightRecipe?,
    val effects: MutableState<List<WledEffect>>,
    val preferences: PreferencesManager,
    val dialogShown: MutableState<Boolean>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        require(kind == 1) { "action kind $kind" }
        effects.value = emptyList()
        loading.value = true
        dialogShown.value = true
    }
}
