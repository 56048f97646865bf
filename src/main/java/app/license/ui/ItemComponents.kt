/*
 * Builds two Compose pieces: a fixed-height card with a title, an optional lock icon and
 * caller-supplied trailing content, and a centered label of one or two lines. TitledToggleCard
 * sets the card's height, shape, colors and optional click handling, then hands the row layout to
 * the private ToggleCardRow. The isError flag reaches both: the card switches its container to
 * primaryContainer, and the icon switches its tint to onPrimaryContainer so it stays readable on
 * that container. TwoLineLabel picks its colors from selected and leaves out the second line when
 * it is blank.
 */
package app.license.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Places the icon, the title and the trailing content in one vertically centered row with 12.dp
 * padding inside the card.
 */
@Composable
private fun ToggleCardRow(
    showIcon: Boolean,
    isError: Boolean,
    title: String,
    trailing: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxSize().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The lock icon is drawn only when showIcon is true, and its tint follows isError to
            // match the container color TitledToggleCard picked.
            if (showIcon) {
                Icon(
                    imageVector = Icons.Filled.Lock,
                    contentDescription = null,
                    tint = if (isError) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
                )
            }
            // Weight 1f lets the title take all the width left over, so the trailing content keeps
            // its own size and sits at the row's end.
            Text(
                text = title,
                style = MaterialTheme.typography.labelMedium.copy(fontSize = 15.sp),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            trailing()
        }
    }
}

@Composable
fun TitledToggleCard(
    title: String,
    modifier: Modifier,
    isError: Boolean = false,
    onClick: (() -> Unit)? = null,
    showIcon: Boolean = false,
    trailing: @Composable () -> Unit,
) {
    Card(
        modifier = modifier.height(86.dp).let {
            // clipCorners(16.dp) and clickable are added only when onClick is given. With a null
            // onClick the modifier chain stays as it is, and the card takes no clicks.
            if (onClick != null) it.clipCorners(16.dp).clickable(
                onClick = onClick
            ) else it
        },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isError) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        ToggleCardRow(showIcon, isError, title, trailing)
    }
}

@Composable
@JvmName("TwoLineLabel")
fun TwoLineLabel(primary: String, secondary: String, selected: Boolean, primaryColor: Color = MaterialTheme.colorScheme.primary) {
    // When selected, both lines use onPrimaryContainer, with the second line at 0.85 alpha.
    // Otherwise the first line uses primaryColor and the second uses onSurfaceVariant.
    val tp = if (selected) MaterialTheme.colorScheme.onPrimaryContainer else primaryColor
    val ts = if (selected) MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.85f) else MaterialTheme.colorScheme.onSurfaceVariant

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // A single line with no wrapping and Clip overflow means long text is cut off at the edge,
        // with no ellipsis.
        Text(
            text = primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall.copy(fontSize = 14.sp, lineHeight = 16.sp),
            color = tp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Clip,
            modifier = Modifier.fillMaxWidth(),
        )
        // An empty or whitespace-only secondary leaves out the second Text, so the label shows
        // just one line.
        if (!secondary.isBlank()) {
            Text(
                text = secondary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelMedium.copy(fontSize = 11.sp, lineHeight = 13.sp),
                color = ts,
                textAlign = TextAlign.Center,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Clip,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
