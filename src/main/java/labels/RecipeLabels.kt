package labels

import s4.RecipeStrings

/** The recipe card's name for [RecipeStrings]. */
val recipes: RecipeStrings
    get() = RecipeStrings

/** A recipe's first line (RecipeStrings.title), as the home's recipe summary names it. */
fun simple(context: android.content.Context, recipe: com.cytelor.ambient.data.LightRecipe): String = RecipeStrings.title(context, recipe)

/** A recipe's second line (RecipeStrings.subtitle), as the home's recipe summary names it. */
fun simpleAddonDisplay(context: android.content.Context, recipe: com.cytelor.ambient.data.LightRecipe): String =
    RecipeStrings.subtitle(context, recipe)
