/*
 * Builds, rather than draws, a slot for a card's column content. Calling OutlinedCardContent only
 * captures its arguments, and the returned ColumnScope block does the layout when the card
 * composes it. A full-size Box stacks a centred, padded Column holding the title and the caller's
 * content. The optional icon is overlaid in a corner, so it takes no space from that content.
 */
package app.license.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import icons.l_2

// Card body: an optional one-line title above the content, and an optional
// icon in the top end corner.
fun OutlinedCardContent(
    showIcon: Boolean,
    highlighted: Boolean,
    title: String,
    content: @Composable () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxSize()) {
        // Both axes are centred with 14dp padding, so the title and content move together as one
        // centred group.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(14.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Empty or whitespace-only titles skip both the text and the 2dp spacer, leaving the
            // content centred with no gap.
            if (!title.isBlank()) {
                // Long titles are cut off at the edge rather than ellipsised, and never wrap past
                // one line.
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(modifier = Modifier.height(2.dp))
            }
            content()
        }
        if (showIcon) {
            // The tint depends on highlighted: onPrimaryContainer when true, primary otherwise.
            val iconColor = if (highlighted) {
                MaterialTheme.colorScheme.onPrimaryContainer
            } else {
                MaterialTheme.colorScheme.primary
            }
            // Declared after the Column inside the Box, so it draws on top. contentDescription is
            // null, so accessibility services treat it as decorative.
            Icon(
                imageVector = l_2.a(),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .size(16.dp),
                tint = iconColor
            )
        }
    }
}
