/*
 * Adapts HomeComposables.onRecipeClick into a LightRecipe click callback, passing the clicked
 * recipe along with the stored confirm action and selection state.
 */
package app.ui2

import com.cytelor.ambient.data.LightRecipe

internal class RecipeClickHandler(
    private val onConfirm: Function0<Unit>,
    private val selectedRecipe: androidx.compose.runtime.State<Any?>,
    private val variant: Int
) : Function1<LightRecipe, Unit> {

    override fun invoke(p1: LightRecipe) {
        HomeComposables.onRecipeClick(onConfirm, selectedRecipe, p1)
    }
}
