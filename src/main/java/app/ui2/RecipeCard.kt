/*
 * Builds the content of a recipe row as a composable lambda that the caller places in a column.
 * The caller owns all state: it passes display flags and enablement and gets callbacks, and the
 * lambda only renders them and forwards clicks. The switch and the arrow buttons share showExtras,
 * so they change together only when the caller updates that flag from onToggle.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.WledEffectCatalog
import components.touchFeedback
import labels.recipes
import icons.l_2

/**
 * Recipe card body: name and description, an audio badge for sound-reactive
 * recipes, two extra actions while the switch is on, the switch itself,
 * and edit and delete buttons.
 */
fun RecipeCard(
    recipe: LightRecipe,
    showExtras: Boolean,
    onDecrease: () -> Unit,
    decreaseEnabled: Boolean,
    onIncrease: () -> Unit,
    increaseEnabled: Boolean,
    onToggle: (Boolean) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // RecipeCard itself is not composable, so LocalContext is read here inside the returned
        // lambda, when the caller runs it during composition.
        val context = LocalContext.current
        val name = recipes.title(context, recipe)
        val description = recipes.subtitle(context, recipe)

        // The weight gives the text column all the width the fixed-size badge and buttons leave
        // over, so a long name ellipsizes instead of pushing the controls off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = name,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // A blank description is not drawn at all, so the name sits alone and is centred
            // vertically in the row.
            if (description.isNotBlank()) {
                Text(
                    text = description,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The badge is drawn only when WledEffectCatalog.isSoundReactive returns true for the
        // recipe. The 16.dp feedback radius is half of the 32.dp circle.
        if (WledEffectCatalog.isSoundReactive(recipe)) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.15f))
                    .touchFeedback(radius = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Of the icons in this row, only this one sets a content description, from a
                // string resource. The arrow, edit and delete icons pass null.
                Icon(
                    imageVector = l_2.a(),
                    contentDescription = stringResource(R.string.recipes_cd_audio_reactive),
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
        // The arrows exist only while showExtras is true. When a caller flag is false, its button
        // stays visible but ignores clicks.
        if (showExtras) {
            IconButton(
                onClick = onDecrease,
                modifier = Modifier.size(36.dp).touchFeedback(),
                enabled = decreaseEnabled
            ) {
                Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
            }
            IconButton(
                onClick = onIncrease,
                modifier = Modifier.size(36.dp).touchFeedback(),
                enabled = increaseEnabled
            ) {
                Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null)
            }
        }
        // The switch is controlled: it shows showExtras and only reports the new value through
        // onToggle. If the caller does not store that value, the switch returns to its old
        // position on the next recomposition.
        Switch(
            checked = showExtras,
            onCheckedChange = onToggle,
            modifier = Modifier.touchFeedback()
        )
        // Edit and delete call their callbacks directly. This row shows no confirmation step.
        IconButton(
            onClick = onEdit,
            modifier = Modifier.size(36.dp).touchFeedback()
        ) {
            Icon(Icons.Filled.Edit, contentDescription = null)
        }
        IconButton(
            onClick = onDelete,
            modifier = Modifier.size(36.dp).touchFeedback()
        ) {
            Icon(Icons.Filled.Delete, contentDescription = null)
        }
    }
}
