package points

import androidx.compose.animation.core.AnimationVector2D

/** The vector that an unspecified Offset animates as (both components NaN). */
object PointDefaults {
    @JvmStatic
    val unspecified = AnimationVector2D(Float.NaN, Float.NaN)
}
