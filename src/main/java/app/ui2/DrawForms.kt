package app.ui2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle

/**
 * The drawing calls of a decompiled draw lambda (StripLambda2's kind 1) in forms Java can call: colours,
 * offsets, sizes and corner radii packed as their Compose values are.
 */
object DrawForms {
    /** A Color state's value, packed. */
    @JvmStatic fun packed(color: Any?): Long = (color as Color).value.toLong()

    /** The draw area's size, packed (width in the high 32 bits). */
    @JvmStatic fun size(scope: DrawScope): Long = scope.size.packedValue

    @JvmStatic fun roundRect(scope: DrawScope, color: Long, topLeft: Long, size: Long, cornerRadius: Long, style: DrawStyle) =
        scope.drawRoundRect(Color(color.toULong()), Offset(topLeft), Size(size), CornerRadius(cornerRadius), style = style)

    @JvmStatic fun path(scope: DrawScope, path: Path, color: Long, style: DrawStyle) =
        scope.drawPath(path, Color(color.toULong()), style = style)
}
