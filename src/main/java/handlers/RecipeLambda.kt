package handlers

import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.LightRecipe

/** A recipe card's delete action (kind 1, the one the tree builds): [recipe] becomes the one [state] asks to delete. */
class RecipeLambda(@Suppress("UNUSED_PARAMETER") kind: Int, private val recipe: LightRecipe, private val state: MutableState<LightRecipe?>) : () -> Unit {
    override fun invoke() {
        state.value = recipe
    }
}
