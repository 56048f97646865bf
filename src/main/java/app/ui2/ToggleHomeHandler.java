/*
 * Callback taking a Boolean. It passes the current home id list, the recipe's id and that Boolean
 * to LightRecipeCatalog.toggleHome, then saves the recipes together with the list that toggleHome
 * returns.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.LightRecipeCatalog;
import com.cytelor.ambient.data.PreferencesManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ToggleHomeHandler implements Function1 {
    public final LightRecipe recipe;
    public final MutableState homeIdsState;
    public final PreferencesManager preferences;
    public final MutableState recipesState;

    public ToggleHomeHandler(LightRecipe $recipe, MutableState $homeIdsState, PreferencesManager $preferences, MutableState $recipesState) {
        this.recipe = $recipe;
        this.homeIdsState = $homeIdsState;
        this.preferences = $preferences;
        this.recipesState = $recipesState;
    }

    @Override
    public final Object invoke(Object p0) {
        // p0 must be a non-null Boolean; otherwise the cast throws ClassCastException or the
        // unboxing throws NullPointerException. homeIdsState is read when invoke runs, not when
        // the handler is built.
        List<String> ids = LightRecipeCatalog.INSTANCE.toggleHome((List) this.homeIdsState.getValue(), this.recipe.getId(), ((Boolean) p0).booleanValue());
        // The recipes list is passed on unchanged, and only the id list returned by toggleHome is
        // new.
        LightRecipeScreenKt.saveRecipes(this.preferences, this.recipesState, this.homeIdsState, (List) this.recipesState.getValue(), ids);
        return Unit.INSTANCE;
    }
}
