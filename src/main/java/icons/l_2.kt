package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.vector.ImageVector

/** The small badge icon (the recipe card's audio-reactive badge); plain placeholder art from the core icon set. */
object l_2 {
    @JvmStatic
    fun a(): ImageVector = Icons.Filled.Star
}
