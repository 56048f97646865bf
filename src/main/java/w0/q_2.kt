package w0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.vector.ImageVector

/** The leading icon of LabelButtonContent's icon kinds; plain placeholder art from the core icon set. */
object q_2 {
    @JvmStatic
    fun a(): ImageVector = Icons.Filled.Star
}
