/*
 * Provides composable content for a recipe dialog's action button, in two variants chosen by the
 * constructor used. Variant 0 builds a ConnectOrAddRecipesAction and enables its button only while
 * recipes are selected and nothing is loading. Variant 1 builds a RecipeUpdateAction for one
 * LightRecipe and shows an update button. In both variants the action is kept in the composer's
 * remembered slot and rebuilt only when one of its non-state inputs changes. The MutableState
 * fields are shared with the action objects, so the actions act on the same title, selection,
 * palette, option, extra and close state that the dialog reads.
 */
package app.ui2;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.PreferencesManager;

import composable.ComposableLambdas;

import java.util.Collection;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import material.AppSwitchButton;

import app.license.ui.PricingDialogBody;

public final class RecipeDialogContentLambda implements Function2 {
    /**
     * Set to 1 by the LightRecipe constructor and to 0 by the loading-state constructor. invoke
     * uses it to decide how to cast payload.
     */
    public final int variant;
    /**
     * Holds a LightRecipe in variant 1 and the loading MutableState in variant 0. Any cast in
     * invoke that does not match the variant would fail.
     */
    public final Object payload;
    public final PreferencesManager preferences;
    public final Context context;
    public final MutableState titleState;
    public final MutableState selectionState;
    public final MutableState paletteState;
    public final MutableState optionState;
    public final MutableState extraState;
    public final MutableState closeState;

    public RecipeDialogContentLambda(Context context, MutableState titleState, MutableState selectionState, MutableState paletteState, MutableState optionState, MutableState extraState, MutableState closeState, LightRecipe lightRecipe, PreferencesManager preferences) {
        this.variant = 1;
        this.payload = lightRecipe;
        this.preferences = preferences;
        this.context = context;
        this.titleState = titleState;
        this.selectionState = selectionState;
        this.paletteState = paletteState;
        this.optionState = optionState;
        this.extraState = extraState;
        this.closeState = closeState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                {
                    MutableState loadingState = (MutableState) this.payload;
                    Composer composer = (Composer) obj;
                    int intValue = (Integer) obj2;
                    // Composition is skipped only when the changed bits (intValue & 3) equal 2 and
                    // the force bit (intValue & 1) is clear. For example, intValue 2 skips, while
                    // intValue 0, 1 or 3 runs the body.
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        // A non-short-circuit | is used so that both changedInstance checks always
                        // run. Each check records its value in the composer, and skipping one
                        // would shift the recorded values on the next composition.
                        boolean changed = composer.changedInstance(this.preferences) | composer.changedInstance(this.context);
                        Object action = composer.rememberedValue();
                        // The action is rebuilt on the first composition, when the slot holds the
                        // empty marker, or when preferences or context is a different instance. In
                        // all other cases the remembered action is reused.
                        if (changed || action == Composer.Companion.getEmpty()) {
                            ConnectOrAddRecipesAction createAction = new ConnectOrAddRecipesAction(this.context, this.titleState, this.selectionState, this.paletteState, this.optionState, this.extraState, this.preferences, this.closeState);
                            composer.updateRememberedValue(createAction);
                            action = createAction;
                        }
                        // The button is enabled only when the selection set is non-empty and the
                        // loading flag is false. For example, selection {5} with loading false
                        // gives an enabled button, while an empty set or loading true disables it.
                        AppSwitchButton.actionButton((Function0) action, null,
                                !((Collection) (Set) this.selectionState.getValue()).isEmpty() && !(Boolean) loadingState.getValue(), null, null,
                                null, ComposableLambdas.rememberLambda(2012820240, new PricingDialogBody(this.selectionState, 3), composer), composer, 805306368, 506);
                    } else {
                        // Leaves the previously composed button in place when the skip check
                        // allows it.
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    LightRecipe lightRecipe = (LightRecipe) this.payload;
                    Composer composer = (Composer) obj;
                    int intValue = (Integer) obj2;
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        // For this variant the recipe instance is also part of the key, so a new
                        // LightRecipe object produces a fresh RecipeUpdateAction bound to that
                        // recipe.
                        boolean changed = composer.changedInstance(lightRecipe) | composer.changedInstance(this.preferences) | composer.changedInstance(this.context);
                        Object action = composer.rememberedValue();
                        if (changed || action == Composer.Companion.getEmpty()) {
                            RecipeUpdateAction updateAction = new RecipeUpdateAction(this.context, this.titleState, this.selectionState, this.paletteState, this.optionState, this.extraState, this.closeState, lightRecipe, this.preferences);
                            composer.updateRememberedValue(updateAction);
                            action = updateAction;
                        }
                        // Unlike variant 0, the enabled argument is always false here, and the
                        // button content comes from a shared constant lambda instead of one
                        // remembered per call.
                        AppSwitchButton.actionButton((Function0) action, null, false, null, null, null, RecipeButtonContents.updateButtonContent, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Creates variant 0. The loading state is stored in payload because this variant has no recipe
     * to hold there.
     */
    public RecipeDialogContentLambda(PreferencesManager preferences, Context context, MutableState titleState, MutableState selectionState, MutableState paletteState, MutableState optionState, MutableState extraState, MutableState closeState, MutableState loadingState) {
        this.variant = 0;
        this.preferences = preferences;
        this.context = context;
        this.titleState = titleState;
        this.selectionState = selectionState;
        this.paletteState = paletteState;
        this.optionState = optionState;
        this.extraState = extraState;
        this.closeState = closeState;
        this.payload = loadingState;
    }
}
