package app.modifier

import androidx.compose.ui.Modifier
import app.license.ui.tvFocusHighlight

/** A clickable option row's focus effect: the TV focus frame that follows the D-pad. */
fun Modifier.rowEffect(): Modifier = tvFocusHighlight()
