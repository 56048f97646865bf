package s4

import android.content.Context

import com.cytelor.ambient.data.LightRecipe

/** The two text lines a recipe label shows: the recipe's own primary and secondary lines. */
object RecipeStrings {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun title(context: Context, recipe: LightRecipe): String = recipe.primaryLine()

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun subtitle(context: Context, recipe: LightRecipe): String = recipe.secondaryLine()
}
