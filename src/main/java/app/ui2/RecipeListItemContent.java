/*
 * Renders one row of a lazy recipe list. The lazy list invokes this object with an item scope, an
 * index, a Composer and changed flags. It looks up the recipe at that index, works out from
 * orderedIds whether the recipe is selected and where it sits, and passes that position to
 * LightRecipeScreenKt.RecipeCard. Five handlers are built and kept in remembered slots: move up,
 * move down, toggle selection, open details and replace effect. Each slot is rebuilt only when its
 * keys change. All handlers share the same MutableStates, so a move or toggle writes orderedIds
 * and recipesState, and the next composition reads the new order.
 */
package app.ui2;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.PreferencesManager;

import handlers.RecipeLambda;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import androidx.compose.foundation.lazy.LazyItemScope;

import listutil.ListFactory;


public final class RecipeListItemContent implements Function4 {
    /**
     * Index lookups go into this list, so each index the lazy list passes in must be within its
     * bounds.
     */
    public final List recipes;
    public final PreferencesManager preferences;
    public final Context context;
    public final MutableState orderedIds;
    public final MutableState recipesState;
    public final MutableState selectedState;
    public final MutableState detailOpenState;
    public final MutableState detailDataState;
    public final MutableState replaceState;

    public RecipeListItemContent(List list, PreferencesManager preferencesManager, Context context, 
                                 MutableState orderedIds, MutableState recipesState, MutableState selectedState, 
                                 MutableState detailOpenState, MutableState detailDataState, MutableState replaceState) {
        this.recipes = list;
        this.preferences = preferencesManager;
        this.context = context;
        this.orderedIds = orderedIds;
        this.recipesState = recipesState;
        this.selectedState = selectedState;
        this.detailOpenState = detailOpenState;
        this.detailDataState = detailDataState;
        this.replaceState = replaceState;
    }

    @Override
    public final Object invoke(Object itemScope, Object itemPosition, Object composerArg, Object changedArg) {
        LazyItemScope lazyItemScope = (LazyItemScope) itemScope;
        int itemIndex = ((Number) itemPosition).intValue();
        Composer composer = (Composer) composerArg;
        int flags = ((Number) changedArg).intValue();
        
        int modifiedFlags = flags;
        // When the caller has not marked the scope as changed or unchanged (bits 6 clear), the
        // scope is compared here, and bit 4 marks it changed or bit 2 marks it unchanged.
        if ((flags & 6) == 0) {
            modifiedFlags = flags | (composer.changed(lazyItemScope) ? 4 : 2);
        }
        // The index is handled the same way in bits 48: bit 32 means changed and bit 16 means
        // unchanged.
        if ((flags & 48) == 0) {
            modifiedFlags |= composer.changed(itemIndex) ? 32 : 16;
        }

        // The row is skipped only when the masked flags equal 146 (128 + 16 + 2): both arguments
        // unchanged, bit 128 set and the force bit clear. For example, flags 128 with an unchanged
        // scope and index give 146, and the row is skipped. Flags 0 give 18, so the row always
        // runs.
        if (composer.shouldExecute((modifiedFlags & 147) != 146, modifiedFlags & 1)) {
            LightRecipe currentRecipe = (LightRecipe) this.recipes.get(itemIndex);
            composer.startReplaceGroup(-994892102);

            // orderedIds lists the selected recipe ids in order. For example, with [7, 3, 9],
            // recipe 3 is selected at index 1 and can move both up and down, while recipe 9 at
            // index 2 cannot move down.
            boolean isSelected = ((List) this.orderedIds.getValue()).contains(currentRecipe.getId());
            // For a recipe that is not in the list, indexOf gives -1, and both move flags end up
            // false because isSelected is false.
            int selectedIndex = ((List) this.orderedIds.getValue()).indexOf(currentRecipe.getId());
            boolean canMoveUp = isSelected && selectedIndex > 0;
            boolean canMoveDown = isSelected && selectedIndex < ListFactory.lastIndex((List) this.orderedIds.getValue());

            boolean moveUpChanged = composer.changedInstance(this.preferences) | composer.changedInstance(currentRecipe);
            // The composer hands out remembered slots in call order. The five blocks below must
            // therefore run in the same order on every composition, or each would read another
            // handler's slot.
            Object moveUpHandler = composer.rememberedValue();
            Object emptyMarker = Composer.Companion.getEmpty();
            
            // Each handler is rebuilt on the first composition or when its key instances change.
            // Here the keys are the preferences and the recipe, so a new recipe object at this
            // index gets fresh handlers.
            if (moveUpChanged || moveUpHandler == emptyMarker) {
                moveUpHandler = new RecipeMoveHandler(currentRecipe, this.orderedIds, this.preferences, this.recipesState, 0);
                composer.updateRememberedValue(moveUpHandler);
            }
            Function0 onMoveUp = (Function0) moveUpHandler;

            boolean moveDownChanged = composer.changedInstance(this.preferences) | composer.changedInstance(currentRecipe);
            Object moveDownHandler = composer.rememberedValue();
            if (moveDownChanged || moveDownHandler == emptyMarker) {
                // Same type as the move-up handler. The trailing 0 or 1 selects which direction it
                // takes.
                moveDownHandler = new RecipeMoveHandler(currentRecipe, this.orderedIds, this.preferences, this.recipesState, 1);
                composer.updateRememberedValue(moveDownHandler);
            }
            Function0 onMoveDown = (Function0) moveDownHandler;

            boolean toggleHomeChanged = composer.changedInstance(this.preferences) | composer.changedInstance(currentRecipe);
            Object toggleHomeHandler = composer.rememberedValue();
            if (toggleHomeChanged || toggleHomeHandler == emptyMarker) {
                toggleHomeHandler = new ToggleHomeHandler(currentRecipe, this.orderedIds, this.preferences, this.recipesState);
                composer.updateRememberedValue(toggleHomeHandler);
            }
            Function1 onToggleHome = (Function1) toggleHomeHandler;

            // The selection handler is keyed on the recipe and the context instead of preferences,
            // since it works with the context and the detail states.
            boolean selectChanged = composer.changedInstance(currentRecipe) | composer.changedInstance(this.context);
            Object selectHandler = composer.rememberedValue();
            if (selectChanged || selectHandler == emptyMarker) {
                selectHandler = new RecipeSelectionHandler(currentRecipe, this.context, this.selectedState, this.detailOpenState, this.detailDataState);
                composer.updateRememberedValue(selectHandler);
            }
            Function0 onRecipeSelect = (Function0) selectHandler;

            // The replace handler is keyed on the recipe alone. It captures only the recipe and
            // replaceState.
            boolean replaceChanged = composer.changedInstance(currentRecipe);
            Object replaceHandler = composer.rememberedValue();
            if (replaceChanged || replaceHandler == emptyMarker) {
                replaceHandler = new RecipeLambda(1, currentRecipe, this.replaceState);
                composer.updateRememberedValue(replaceHandler);
            }
            Function0 onReplaceEffect = (Function0) replaceHandler;

            // The toggle callback passes the opposite of the current selection, so tapping a
            // selected recipe passes false. The move-down callback takes one argument, drops it
            // and runs the remembered handler. Both wrapper lambdas are created anew on each
            // composition.
            LightRecipeScreenKt.RecipeCard(
                currentRecipe, 
                isSelected, 
                selectedIndex, 
                canMoveUp, 
                canMoveDown, 
                () -> (Unit) onToggleHome.invoke(!isSelected), 
                onMoveUp, 
                target -> (Unit) onMoveDown.invoke(), 
                onRecipeSelect, 
                onReplaceEffect, 
                composer, 
                0
            );
            
            // Closes the replace group opened before the row. This must happen before the method
            // returns so that the next item's groups start at the right level.
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
