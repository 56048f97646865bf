package app.ui2

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.background
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LedStrip

/*
 * The strips list's card content (StripsUi.StripCard), which the first commit holds under no name of its own.
 */

/**
 * A strip card's content, inset by [innerPadding] dp (the layout's card padding): the position colour,
 * the name, the layout ([subtitle]) and the mode, the enabled switch, and edit / delete.
 */
@Composable
fun StripListCardContent(
    innerPadding: Int,
    positionColor: Color,
    strip: LedStrip,
    onActiveClick: () -> Unit,
    subtitle: String,
    modeLabel: String,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
        Row(
            modifier = Modifier.fillMaxWidth().combinedClickable(onLongClick = onLongClick, onClick = onClick).padding(innerPadding.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.size(12.dp).clip(CircleShape).background(positionColor))
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(strip.name, fontWeight = FontWeight.SemiBold)
                Text(subtitle, style = MaterialTheme.typography.bodySmall)
                Text("${strip.wledHost} · $modeLabel", style = MaterialTheme.typography.bodySmall)
            }
            Switch(checked = strip.enabled, onCheckedChange = { onActiveClick() })
        }
        Row(modifier = Modifier.padding(horizontal = 8.dp)) {
            TextButton(onClick = onClick) { Text(stringResource(R.string.action_edit)) }
            TextButton(onClick = onLongClick) { Text(stringResource(R.string.action_confirm_delete)) }
        }
    }
