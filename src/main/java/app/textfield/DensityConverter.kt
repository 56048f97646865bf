package app.textfield

import kotlin.math.ceil
import kotlin.math.roundToInt

/** A text width in pixels, rounded up to whole pixels (Compose's ceilToIntPx). */
object DensityConverter {
    @JvmStatic
    fun toInt(value: Float): Int = ceil(value).roundToInt()
}
