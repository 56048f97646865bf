/*
 * Paints a slider-like control into a DrawScope: a pill-shaped gradient track that fills the area,
 * and a white thumb whose position follows alpha on a 0 to 255 scale.
 */
package app.ui2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class GradientDotDrawer(
    private val startColor: Long,
    private val endColor: Long,
    private val alpha: Int
) : Function1<DrawScope, Unit> {

    override fun invoke(scope: DrawScope) {
        val width = scope.size.width
        val height = scope.size.height

        // The colours are packed Color values, not ARGB ints
        val gradient = Brush.horizontalGradient(
            listOf(Color(startColor.toULong()), Color(endColor.toULong()))
        )

        // Using half the height as the corner radius makes both ends of the track fully round.
        val radius = height / 2.0f
        val cornerRadius = CornerRadius(radius, radius)
        scope.drawRoundRect(
            brush = gradient,
            topLeft = Offset.Zero,
            size = Size(width, height),
            cornerRadius = cornerRadius
        )

        // Example with width 200 and height 40: alpha 128 gives a fraction of about 0.502, so x is
        // about 160 × 0.502 + 20 ≈ 100.3. Alpha 0 gives 20 and alpha 255 gives 180.
        val fraction = alpha / 255.0f
        // Thumb centre moves from one rounded end of the track to the other
        val x = (width - height) * fraction + radius
        val y = radius

        scope.drawCircle(
            color = Color.White,
            radius = radius - 2f,
            center = Offset(x, y)
        )
        // A smaller translucent circle is drawn over the first, with its edge 3 pixels further in.
        scope.drawCircle(
            color = Color.White.copy(alpha = 0.35f),
            radius = radius - 5f,
            center = Offset(x, y)
        )
    }
}
