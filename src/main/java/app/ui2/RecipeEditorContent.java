/*
 * Stores a LightRecipe, its display flags and five callbacks so that
 * LightRecipeScreenKt.RecipeCard can be invoked later as a Function2 with a Composer. The mask
 * given to invoke is only cast-checked, and a fixed value is sent in its place.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.LightRecipe;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;


public final class RecipeEditorContent implements Function2 {
    public final boolean enabled;
    public final int index;
    public final boolean isSelected;
    public final boolean isExpanded;
    public final LightRecipe recipe;
    public final Function0 onEdit;
    public final Function0 onRename;
    public final Function1 onSelect;
    public final Function0 onCopy;
    public final Function0 onRemove;

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        Composer ct = (Composer) composer;
        ((Integer) changedFlags).getClass();
        // RecipeCard takes recipe first, then enabled, index, isSelected and isExpanded, then the
        // five callbacks in field order.
        LightRecipeScreenKt.RecipeCard(this.recipe, this.enabled, this.index, this.isSelected, this.isExpanded, this.onEdit, this.onRename, this.onSelect, this.onCopy, this.onRemove, ct, b1.j_2.D(1));
        return Unit.INSTANCE;
    }

    public RecipeEditorContent(LightRecipe recipe, boolean enabled, int index, boolean isSelected, boolean isExpanded, Function0 onEdit, Function0 onRename, Function1 onSelect, Function0 onCopy, Function0 onRemove, int flags) {
        this.recipe = recipe;
        this.enabled = enabled;
        this.index = index;
        this.isSelected = isSelected;
        this.isExpanded = isExpanded;
        this.onEdit = onEdit;
        this.onRename = onRename;
        this.onSelect = onSelect;
        this.onCopy = onCopy;
        this.onRemove = onRemove;
    }
}
