@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package foundation

import android.content.Context
import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.OverscrollFactory
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density

/**
 * The platform overscroll (Compose foundation's AndroidEdgeEffectOverscrollFactory, internal to
 * foundation): Android edge effects glowing in [color] (a Compose Color's packed value) within
 * [padding].
 */
data class EffectFactory(val context: Context, val density: Density, val color: Long, val padding: PaddingValues) : OverscrollFactory {
    override fun createOverscrollEffect(): OverscrollEffect =
        AndroidEdgeEffectOverscrollEffect(context, density, Color(color.toULong()), padding)
}
