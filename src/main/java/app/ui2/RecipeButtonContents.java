package app.ui2;

import composable.ComposableBlock;

/**
 * The recipe screen's button labels under the names the decompiled add-effect pieces read them by: the
 * instances ComposableLambdas holds.
 */
public final class RecipeButtonContents {

    /** "Add effect" with its icon (ButtonContent kind 0): RecipeEffectsContentLambda's opening button. */
    public static final ComposableBlock applyButtonContent = ComposableLambdas.lambdaH;

    /** "Save" (ButtonContent kind 5): RecipeDialogContentLambda's kind 1. */
    public static final ComposableBlock updateButtonContent = ComposableLambdas.lambdaP;

    private RecipeButtonContents() {
    }
}
