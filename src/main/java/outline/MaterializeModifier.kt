package outline

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/** Compose UI's `Composer.materializeModifier` (a layout node's modifier with its locals), which Kotlin source can't name. */
fun Composer.materializeModifier(modifier: Modifier): Modifier = ComposeOutlines.materializeModifier(this, modifier)
