/*
 * Selection handler that writes three Compose states from one recipe: the recipe itself, its title
 * from RecipeStrings, and the value that WledEffectCatalog.palIdOf returns for the recipe's state
 * JSON.
 */
package app.ui2;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.WledEffectCatalog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import s4.RecipeStrings;

public final class RecipeSelectionHandler implements Function0 {
    public final LightRecipe recipe;
    public final Context context;
    public final MutableState selectedRecipeState;
    public final MutableState nameState;
    public final MutableState palIdState;

    public RecipeSelectionHandler(LightRecipe $recipe, Context $context, MutableState $selectedRecipeState, MutableState $nameState, MutableState $palIdState) {
        this.recipe = $recipe;
        this.context = $context;
        this.selectedRecipeState = $selectedRecipeState;
        this.nameState = $nameState;
        this.palIdState = $palIdState;
    }

    @Override
    public final Object invoke() {
        // The selection is written first and the name and palette id states follow. Once invoke
        // returns, all three states hold values taken from the same recipe.
        this.selectedRecipeState.setValue(this.recipe);
        Context localizedContext = this.context;
        LightRecipe selected = this.recipe;
        this.nameState.setValue(RecipeStrings.title(localizedContext, selected));
        this.palIdState.setValue(WledEffectCatalog.INSTANCE.palIdOf(selected.getStateJson()));
        return Unit.INSTANCE;
    }
}
