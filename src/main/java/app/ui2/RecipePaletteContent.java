/*
 * Composable body for a recipe palette. When the recipe list is empty, it shows the
 * R.string.recipes_palette_loading text. Otherwise it builds a modifier through b0.v1_2 with 420f
 * and an arrangement from 6f, then hands a remembered StripListLazyContent item builder to
 * d0.d_2.a. That builder captures the recipes, the column count, the selection callback and three
 * long dimension values. It is recreated only when Compose reports that one of them changed.
 */
package app.ui2;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.cytelor.ambient.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import y0.e6_2;

public final class RecipePaletteContent implements Function2 {
    public final List recipes;
    public final int columns;
    public final Function1 onSelect;
    public final long horizontalPadding;
    public final long verticalPadding;
    public final long spacing;

    public RecipePaletteContent(List recipes, int columns, Function1 onSelect, long horizontalPadding, long verticalPadding, long spacing) {
        this.recipes = recipes;
        this.columns = columns;
        this.onSelect = onSelect;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.spacing = spacing;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The second argument carries Compose's changed bits, and its low two bits decide skipping
        // below.
        int intValue = ((Integer) obj2).intValue();
        // When composer.I rejects running with these flags, composer.skipToGroupEnd() skips the body.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            List list = this.recipes;
            if (list.isEmpty()) {
                // Each branch opens its own replace group with a distinct key. Switching between
                // an empty and a non-empty list therefore replaces the slot contents instead of
                // reusing the other branch's remembered values.
                composer.startReplaceGroup(-1903123965);
                // The text style is getBodyMedium() of whatever y0.e4_2.b(composer) returns, and
                // the string comes from the loading resource.
                e6_2.b(StringResources_androidKt.stringResource(R.string.recipes_palette_loading, composer, 0), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, y0.e4_2.b(composer).getBodyMedium(), composer, 0, 0, 131070);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1902838486);
                Modifier then = Modifier.Companion.then(b0.v1_2.a);
                float height = 420f;
                Modifier modifier = b0.v1_2.d(then, 0.0f, height, 1);
                Arrangement.Horizontal arrangement = b0.g_2.a;
                Arrangement.HorizontalOrVertical horizontalArrangement = b0.g_2.g(6f);
                // Every captured value is checked for change. The item-content lambda is rebuilt
                // only when one of them changed or the slot is still Composer.Companion.getEmpty(); otherwise the
                // stored instance is reused.
                boolean changedRecipes = composer.changedInstance(list);
                int columns = this.columns;
                // Using | instead of || calls composer.changed for every value on every pass.
                // Short-circuiting would skip those calls, leave the stored comparison values
                // stale and misreport later changes.
                boolean changedColumns = changedRecipes | composer.changed(columns);
                Function1 onSelect = this.onSelect;
                boolean changedOnSelect = changedColumns | composer.changed(onSelect);
                long horizontalPadding = this.horizontalPadding;
                boolean changedHorizontalPadding = changedOnSelect | composer.changed(horizontalPadding);
                long verticalPadding = this.verticalPadding;
                boolean changedVerticalPadding = changedHorizontalPadding | composer.changed(verticalPadding);
                long spacing = this.spacing;
                boolean changedState = changedVerticalPadding | composer.changed(spacing);
                Object value = composer.rememberedValue();
                if (changedState || value == Composer.Companion.getEmpty()) {
                    // Storing the new builder in the slot means recompositions where nothing
                    // changed pass the same instance to d0.d_2.a.
                    value = new StripListLazyContent(list, columns, onSelect, horizontalPadding, verticalPadding, spacing);
                    composer.updateRememberedValue(value);
                }
                d0.d_2.a(modifier, null, null, horizontalArrangement, null, null, false, null, (Function1) value, composer, 24582);
                composer.endReplaceGroup();
            }
        } else {
            // Nothing is emitted on this path, and the group's earlier output is kept as it was.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
