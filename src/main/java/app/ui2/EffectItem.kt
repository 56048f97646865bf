/*
 * Renders one selectable card in a lazy list of WLED effects. The card shows the effect's id and
 * English name over a Chinese label, and it shares a set of selected ids with its sibling items
 * through selectionState. Tapping a card adds or removes only its own id, so many items can be
 * selected at once. Selected cards get a tinted background and a semi-bold title.
 */
package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cytelor.ambient.data.WledEffect
import com.cytelor.ambient.data.WledEffectZh
import app.license.ui.tvFocusHighlight

// ==================== 单个特效项 ====================

@Composable
internal fun LazyItemScope.EffectItem(
    options: List<WledEffect>,
    selectionState: MutableState<Set<Int>>,
    index: Int
) {
    // index must be a valid position in options, or this lookup throws; selection is then tested
    // by id, not by position.
    val option = options[index]
    val selected = option.id in selectionState.value
    val optionCnName = WledEffectZh.chinese(option.english)
    val labelBg = if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surface
    // The lambda is rebuilt whenever selected or option changes, so it always flips the current
    // state. For example, with the selection {3, 5} and option id 5, selected is true and a tap
    // writes {3}; a second tap, after recomposition, writes {3, 5} again.
    val toggle = remember(selected, option) {
        {
            selectionState.value = if (selected) selectionState.value - option.id else selectionState.value + option.id
        }
    }
    Card(
        modifier = Modifier.fillMaxWidth().tvFocusHighlight(cornerRadius = 12.dp).clickable(onClick = toggle),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = labelBg),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // The title is the id followed by the English name, e.g. "5. Fade"; the weight changes
            // only while the item is selected.
            Text(
                text = "${option.id}. ${option.english}",
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp),
                fontWeight = if (selected) FontWeight.SemiBold else null,
            )
            Text(
                text = optionCnName,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
