/*
 * Composable content that shows a recipe as a two-line label: RecipeStrings supplies the title and
 * subtitle for the stored context and recipe, and ItemComponentsKt.TwoLineLabel receives them
 * along with enabled.
 */
package app.ui2;

import android.content.Context;

import androidx.compose.runtime.Composer;

import com.cytelor.ambient.data.LightRecipe;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import s4.RecipeStrings;
import app.license.ui.ItemComponentsKt;

public final class RecipeLabelContent implements Function2 {
    public final Context context;
    public final LightRecipe recipe;
    public final boolean enabled;

    public RecipeLabelContent(Context $context, LightRecipe $recipe, boolean $enabled) {
        this.context = $context;
        this.recipe = $recipe;
        this.enabled = $enabled;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // The changed bits come straight from the caller through p1, unlike the sibling content
        // classes that rebuild them from a stored field.
        int changed = (Integer) p1;
        // The label is emitted only when this check on the changed bits passes; otherwise
        // composer.skipToGroupEnd() runs instead.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Title and subtitle are looked up afresh each time this branch runs and are not
            // cached in the instance.
            ItemComponentsKt.TwoLineLabel(RecipeStrings.title(this.context, this.recipe), RecipeStrings.subtitle(this.context, this.recipe), this.enabled, 0L, composer, 0, 8);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
