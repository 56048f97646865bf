package material

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf
import androidx.compose.ui.text.TextStyle

/** The app's text styles as its decompiled labels and the recipe dialog read them; taken from the Material3 theme's typography. */
class AppTypography(
    @JvmField val labelStyle: TextStyle,
    @JvmField val hintStyle: TextStyle,
    @JvmField val messageStyle: TextStyle,
    @JvmField val sectionStyle: TextStyle,
)

/**
 * The local of the app's text styles ([key]), which nothing provides: its value is built from the theme's
 * typography. ButtonContent consumes the object itself (app.ui2's `Composer.consume(LocalTypography)`).
 */
object LocalTypography {
    @JvmField
    val key: CompositionLocal<AppTypography> = compositionLocalWithComputedDefaultOf {
        val typography = MaterialTheme.LocalMaterialTheme.currentValue.typography
        AppTypography(typography.labelLarge, typography.bodySmall, typography.bodyMedium, typography.titleSmall)
    }
}
