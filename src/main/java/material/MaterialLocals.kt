package material

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf

/*
 * Material3's colour scheme and typography, read through composition locals as the decompiled strips screen
 * reads them (`composer.consume(ColorSchemeLocal.key)`): locals that nothing provides, whose value is the
 * theme's own (Material3 keeps both in MaterialTheme's one local).
 */

typealias ColorScheme = androidx.compose.material3.ColorScheme
typealias Typography = androidx.compose.material3.Typography

object ColorSchemeLocal {
    @JvmField val key: CompositionLocal<ColorScheme> =
        compositionLocalWithComputedDefaultOf { MaterialTheme.LocalMaterialTheme.currentValue.colorScheme }
}

object TypographyLocal {
    @JvmField val key: CompositionLocal<Typography> =
        compositionLocalWithComputedDefaultOf { MaterialTheme.LocalMaterialTheme.currentValue.typography }
}
