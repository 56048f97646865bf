package spacing

import androidx.compose.foundation.layout.Arrangement

/** A row's arrangement, as the decompiled recipe dialog (app.ui2.RecipeEffectsContentLambda) types it: the one it wraps. */
class HorizontalArrangement(arrangement: Arrangement.Horizontal) : Arrangement.Horizontal by arrangement
