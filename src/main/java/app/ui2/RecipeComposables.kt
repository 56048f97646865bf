package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.data.LightRecipe

/** The recipes as tiles. */
object RecipeComposables {

    /** [recipes] three to a row, each a tile with its two-line label; [selectedId]'s is marked, a tap calls [onSelect]. */
    @JvmStatic
    @Composable
    fun recipeGrid(recipes: List<LightRecipe>, selectedId: String?, onSelect: (LightRecipe) -> Unit) {
        val context = LocalContext.current
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            for (row in recipes.chunked(3)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (recipe in row) {
                        val selected = recipe.id == selectedId
                        Card(
                            onClick = { onSelect(recipe) },
                            modifier = Modifier.weight(1f),
                            colors = CardDefaults.cardColors(
                                containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer
                                else MaterialTheme.colorScheme.surfaceVariant,
                            ),
                        ) {
                            Box(Modifier.fillMaxWidth().padding(12.dp)) {
                                RecipeLabelContent(context, recipe, selected).invoke(currentComposer, 0)
                            }
                        }
                    }
                    // A short last row keeps the tiles' width.
                    repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}
