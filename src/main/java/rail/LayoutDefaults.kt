package rail

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The horizontal padding that ButtonContent's measure kind (a layout that spans its parent's padding) undoes. */
object LayoutDefaults {
    val horizontalPadding: Dp = 16.dp
}
