package strip

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/*
 * The receiver and sizes of ButtonContent's kind 28 (a full-width bar painted in the receiver's colour), a
 * lambda of its group that no file of the app creates: only the members that kind reads.
 */

/** What kind 28 draws: its colour, packed as Compose's Color value. */
interface StripState {
    val color: Long
}

object StripDefaults {
    val verticalPadding: Dp = 4.dp
    val height: Dp = 4.dp
}
