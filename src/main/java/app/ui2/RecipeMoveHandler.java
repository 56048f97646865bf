package app.ui2;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.LightRecipeCatalog;
import com.cytelor.ambient.data.PreferencesManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click handler that shifts one recipe by one slot in the saved order. Mode 0 moves it up; any
 * other mode value moves it down.
 */
public final class RecipeMoveHandler implements Function0 {
    public final int mode;
    public final LightRecipe recipe;
    public final MutableState homeIdsState;
    public final PreferencesManager preferences;
    public final MutableState recipesState;

    public RecipeMoveHandler(LightRecipe $recipe, MutableState $homeIdsState, PreferencesManager $preferences, MutableState $recipesState, int i) {
        this.mode = i;
        this.recipe = $recipe;
        this.homeIdsState = $homeIdsState;
        this.preferences = $preferences;
        this.recipesState = $recipesState;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        switch (this.mode) {
            case 0: {
                // Move the recipe one place up
                List<String> ids = LightRecipeCatalog.INSTANCE.moveId((List) this.homeIdsState.getValue(), this.recipe.getId(), -1);
                // The reordered id list goes in as the fifth argument, the recipes unchanged as the
                // fourth. ToggleHomeHandler makes the same save call, so changes to the save step
                // affect both.
                LightRecipeScreenKt.saveRecipes(this.preferences, this.recipesState, this.homeIdsState, (List) this.recipesState.getValue(), ids);
                unit = Unit.INSTANCE;
                break;
            }
            default: {
                // Move the recipe one place down
                List<String> ids = LightRecipeCatalog.INSTANCE.moveId((List) this.homeIdsState.getValue(), this.recipe.getId(), 1);
                LightRecipeScreenKt.saveRecipes(this.preferences, this.recipesState, this.homeIdsState, (List) this.recipesState.getValue(), ids);
                unit = Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }
}
