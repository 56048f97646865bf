package labels

import android.content.Context

import com.cytelor.ambient.data.LightRecipe

/** The two text lines a recipe card shows: the recipe's own primary and secondary lines. */
object recipes {
    @Suppress("UNUSED_PARAMETER")
    fun title(context: Context, recipe: LightRecipe): String = recipe.primaryLine()

    @Suppress("UNUSED_PARAMETER")
    fun subtitle(context: Context, recipe: LightRecipe): String = recipe.secondaryLine()
}
