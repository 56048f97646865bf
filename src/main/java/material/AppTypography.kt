package material

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf
import androidx.compose.ui.text.TextStyle

/** The app's text styles as its decompiled labels read them; taken from the Material3 theme's typography. */
class AppTypography(@JvmField val labelStyle: TextStyle)

/** A local that nothing provides: its value is built from the theme's typography. */
@JvmField
val LocalTypography: CompositionLocal<AppTypography> =
    compositionLocalWithComputedDefaultOf { AppTypography(MaterialTheme.LocalMaterialTheme.currentValue.typography.labelLarge) }
