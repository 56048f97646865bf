@file:JvmName("BoxPlacement")

package b0

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * A Box child's placement: [placeable] aligned by [alignment] within a box of [boxWidth] x
 * [boxHeight]. (Compose's own placeInBox also reads a child's Modifier.align, which is internal to
 * Compose; the box's alignment applies to every child here.)
 */
fun placeInBox(
    scope: Placeable.PlacementScope,
    placeable: Placeable,
    @Suppress("UNUSED_PARAMETER") measurable: Measurable,
    layoutDirection: LayoutDirection,
    boxWidth: Int,
    boxHeight: Int,
    alignment: Alignment,
) {
    val position = alignment.align(IntSize(placeable.width, placeable.height), IntSize(boxWidth, boxHeight), layoutDirection)
    with(scope) { placeable.place(position) }
}
