package app.ui2;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.LightRecipeCatalog;
import com.cytelor.ambient.data.PreferencesManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receives a Boolean, asks the catalog to toggle this recipe's home flag in the current list, then
 * saves the returned id list.
 */
public final class ToggleHomeHandler implements Function1 {
    public final LightRecipe recipe;
    public final MutableState recipesState;
    public final PreferencesManager preferences;
    public final MutableState selectedRecipeState;

    public ToggleHomeHandler(LightRecipe $recipe, MutableState $recipesState, PreferencesManager $preferences, MutableState $selectedRecipeState) {
        this.recipe = $recipe;
        this.recipesState = $recipesState;
        this.preferences = $preferences;
        this.selectedRecipeState = $selectedRecipeState;
    }

    @Override
    public final Object invoke(Object p0) {
        // p0 must be a Boolean. Any other type fails the cast, and null fails the unboxing with a
        // NullPointerException.
        List<String> ids = LightRecipeCatalog.INSTANCE.toggleHome((List) this.recipesState.getValue(), this.recipe.getId(), ((Boolean) p0).booleanValue());
        LightRecipeScreenKt.saveRecipes(this.preferences, this.selectedRecipeState, this.recipesState, (List) this.selectedRecipeState.getValue(), ids);
        return Unit.INSTANCE;
    }
}
