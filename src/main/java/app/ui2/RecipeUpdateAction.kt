package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PreferencesManager

/**
 * The add-effect dialog's confirm in RecipeDialogContentLambda's kind 1 (for one [recipe]), over the states of
 * its kind 0 (ConnectOrAddRecipesAction's: effects, selected ids, the dialog shown, recipes, palette, home
 * ids). Nothing in the tree creates that kind and no file shows what it updates: it closes the dialog with
 * its selection cleared.
 */
@Suppress("unused")
class RecipeUpdateAction(
    val context: Context,
    val effects: MutableState<*>,
    val selectedIds: MutableState<Set<Int>>,
    val dialogShown: MutableState<Boolean>,
    val recipes: MutableState<*>,
    val palette: MutableState<*>,
    val homeIds: MutableState<*>,
    val recipe: LightRecipe?,
    val preferences: PreferencesManager,
) : () -> Unit {
    override fun invoke() {
        selectedIds.value = emptySet()
        dialogShown.value = false
    }
}
