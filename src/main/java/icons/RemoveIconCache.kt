package icons

import androidx.compose.ui.graphics.vector.ImageVector

/** The Filled.Remove vector, built on first use by its caller (SlotContent kind 4) and kept here. */
object RemoveIconCache {
    @JvmStatic var cached: ImageVector? = null
}
