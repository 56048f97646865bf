package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.ui.graphics.vector.ImageVector

/** Icon beside the blink (identify strip) button label; plain placeholder art from the core icon set. */
val blinkIcon: ImageVector
    get() = Icons.Filled.Refresh
