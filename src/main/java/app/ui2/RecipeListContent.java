/*
 * Replays a RecipeComposables.recipeGrid call with the stored recipe list, selected id and
 * selection callback when invoked with a Composer.
 */
package app.ui2;

import androidx.compose.runtime.Composer;


import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RecipeListContent implements Function2 {
    /**
     * Stored but not read by invoke. The constructor takes it last, after changed.
     */
    public final int kind;
    public final List recipes;
    public final String selectedId;
    public final Function1 onSelect;
    public final int changed;

    public RecipeListContent(List list, String str, Function1 function1, int changed, int kind) {
        this.kind = kind;
        this.recipes = list;
        this.selectedId = str;
        this.onSelect = function1;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The flags come from the stored changed value with its lowest bit set.
        int flags = b1.j_2.D(changed | 1);
        RecipeComposables.recipeGrid(recipes, selectedId, onSelect, composer, flags);
        return Unit.INSTANCE;
    }

}
