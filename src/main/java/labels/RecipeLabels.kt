package labels

import s4.RecipeStrings

/** The recipe card's name for [RecipeStrings]. */
val recipes: RecipeStrings
    get() = RecipeStrings
