package t

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/** Compose foundation's `Modifier.clickable`, as the callers' R8 build named it (role, never set, is gone from the list). */
object y {
    /** `Modifier.clickable(enabled, onClickLabel, onClick)`, each left at its default by its bit in `defaults`. */
    @JvmStatic fun b(modifier: Modifier, enabled: Boolean, onClickLabel: String?, onClick: () -> Unit, defaults: Int): Modifier =
        modifier.clickable(enabled = defaults and 1 != 0 || enabled, onClickLabel = onClickLabel, onClick = onClick)
}
