package material

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** Material3 `Icon(ImageVector, ...)` as ButtonContent calls it: the R8-built form y0.w2_2.b, flags its own. */
object AppIcon {
    @JvmStatic fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Long, composer: Composer, changed: Int, defaults: Int) =
        y0.w2_2.b(imageVector, contentDescription, modifier, tint, composer, changed, defaults)
}
