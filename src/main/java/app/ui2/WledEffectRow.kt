/*
 * Draws one selectable effect row: a checkbox, a primary and a secondary name, and an audio icon
 * for sound-reactive effects. The caller supplies isSelected and a shared MutableState. Ticking
 * the box writes this effect into that state, and the row shows the new tick only after the caller
 * recomposes it with an updated isSelected.
 */
package app.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.data.WledEffect
import com.cytelor.ambient.data.WledEffectCatalog
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack

class WledEffectRow(
    val isSelected: Boolean,
    val effect: WledEffect,
    val selectedEffect: MutableState<WledEffect?>,
    val localizedName: String
) {
    @Composable
    operator fun invoke(
      cardScope: ColumnScope
    ) {
      val effectId = effect.id
      val nameEn = effect.english
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
        ) {
            // onCheckedChange ignores the new checked value, so tapping an already ticked box sets
            // the same effect again instead of clearing the selection.
            Checkbox(
                checked = isSelected,
            onCheckedChange = { selectedEffect.value = effect },
                modifier = Modifier.padding(0.dp)
            )
            Column(
                modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
            ) {
                // When the localized name equals the English one, the top line shows a fallback
                // string formatted with the effect id instead. For example, an untranslated effect
                // with id 12 shows the fallback resource filled with 12 above its English name.
                val primaryName = if (localizedName != nameEn) {
                    localizedName
            } else {
                stringResource(R.string.recipes_effect_fallback, effectId)
                }
                Text(
                    text = primaryName,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                fontWeight = FontWeight.SemiBold
                )
                // The English name always appears as the second line, limited to one line like the
                // first.
                Text(
                    text = nameEn,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The icon appears only when the catalog marks this effect id as sound reactive;
            // otherwise the row ends after the name column.
            if (WledEffectCatalog.isSoundReactive(effectId)) {
                Icon(
                    imageVector = Icons.Filled.Audiotrack,
                    contentDescription = stringResource(R.string.recipes_cd_audio_reactive),
                    modifier = Modifier
                        .size(18.dp)
                    .padding(end = 4.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
