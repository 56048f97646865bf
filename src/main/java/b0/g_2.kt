package b0

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Dp

/** Compose foundation-layout's `Arrangement`, as the callers' R8 build named its members. */
object g_2 {
    @JvmField val a: Arrangement.Horizontal = Arrangement.Start
    @JvmField val c: Arrangement.Vertical = Arrangement.Top
    @JvmField val f: Arrangement.HorizontalOrVertical = Arrangement.SpaceBetween

    /** `Arrangement.spacedBy(space)`. */
    @JvmStatic fun g(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(Dp(space))

    /** `Arrangement.spacedBy(space)`, as decompiled Kotlin calls it with a Dp. */
    fun g(space: Dp): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space)
}
