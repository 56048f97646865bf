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

/** The app's own colours as the recipe dialog reads them: its hints in the theme's secondary text colour (a Color's packed long). */
class AppColors(@JvmField val hintColor: Long)

/** A local that nothing provides: its value is built from the theme's colour scheme. */
@JvmField
val LocalAppColorsValue: CompositionLocal<AppColors> =
    compositionLocalWithComputedDefaultOf { AppColors(MaterialTheme.LocalMaterialTheme.currentValue.colorScheme.onSurfaceVariant.value.toLong()) }
