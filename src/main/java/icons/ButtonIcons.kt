package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Save
import androidx.compose.ui.graphics.vector.ImageVector

/* The icons beside ButtonContent's labels (Material's icon sets). */

object ConfirmIcon {
    @JvmStatic fun get(): ImageVector = Icons.Filled.Check
}

object IconSave {
    @JvmStatic fun get(): ImageVector = Icons.Filled.Save
}

object OpenWebIcon {
    @JvmStatic fun get(): ImageVector = Icons.AutoMirrored.Filled.OpenInNew
}
