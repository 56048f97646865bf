package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.ui.graphics.vector.ImageVector

/** Material's Filled.Add icon (the "+1" step button). */
object AddIcon {
    @JvmStatic fun vector(): ImageVector = Icons.Filled.Add

    /** The same icon, as ButtonContent's labels ask for it. */
    @JvmStatic fun get(): ImageVector = vector()
}
