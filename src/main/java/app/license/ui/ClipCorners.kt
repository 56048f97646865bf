package app.license.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp

/** Clips to rounded corners of [radius], as a card of that corner radius is drawn. */
fun Modifier.clipCorners(radius: Dp): Modifier = clip(RoundedCornerShape(radius))
