package devicetype

import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * LED counts of the four edges of a back-of-TV strip. [first]..[fourth] read the edges as the
 * layout's four segments, in the order top, bottom, left, right.
 */
data class EdgeCounts(val top: Int, val bottom: Int, val left: Int, val right: Int) {
    val first: Int get() = top
    val second: Int get() = bottom
    val third: Int get() = left
    val fourth: Int get() = right
}

/**
 * Splits [total] LEDs over the edges of an [aspectW]:[aspectH] frame: half of them go to top +
 * one side in proportion to the edge lengths, top equals bottom and left equals right; an odd
 * LED left over goes to the bottom. 70 at 16:9 gives 22/22/13/13. At least one LED per edge.
 */
fun computeAspectEdgeCounts(total: Int, aspectW: Double, aspectH: Double): EdgeCounts {
    val count = total.coerceAtLeast(4)
    val half = count / 2
    val horizontal = (half * aspectW / (aspectW + aspectH)).roundToInt().coerceIn(1, half - 1)
    val vertical = half - horizontal
    return EdgeCounts(
        top = horizontal,
        bottom = horizontal + count % 2,
        left = vertical,
        right = vertical,
    )
}

/**
 * A TV size to pick in the strip editor: its name ("55\""), its diagonal in inches, the LEDs a
 * strip around its back needs ([value], also read as [ledCount]) and its aspect ratio.
 */
class DeviceItem(
    @JvmField val name: String,
    @JvmField val inches: Double,
    @JvmField val value: Int,
    @JvmField val aspectW: Double = 16.0,
    @JvmField val aspectH: Double = 9.0,
) {
    val ledCount: Int get() = value

    override fun toString(): String = name
}

/** The same TV size under the name the strip editor uses. */
typealias TvSizeSpec = DeviceItem

/**
 * The TV sizes offered in the strip editor and the splitting of a strip's LEDs over the four
 * edges of a TV.
 */
object StripList {

    /** LEDs per metre of the strips the sizes are counted for. */
    private const val LEDS_PER_METRE = 30.0

    private val STANDARD_INCHES = intArrayOf(32, 43, 50, 55, 65, 75, 85, 100)

    /** The standard sizes, smallest first. */
    @JvmField
    val entries: ArrayList<DeviceItem> = STANDARD_INCHES.mapTo(ArrayList()) { forValue(it.toDouble()) }

    val items: ArrayList<DeviceItem> get() = entries

    /** The size of a TV of [inches] diagonal at 16:9 (a custom size typed in the editor). */
    @JvmStatic
    fun forValue(inches: Double): DeviceItem {
        val name = if (inches % 1.0 == 0.0) "${inches.toInt()}\"" else "$inches\""
        // Perimeter of the 16:9 frame in metres: 2 × (16 + 9) / √(16² + 9²) × diagonal × 0.0254.
        val perimeter = 2 * (16.0 + 9.0) / sqrt(16.0 * 16.0 + 9.0 * 9.0) * inches * 0.0254
        val leds = (perimeter * LEDS_PER_METRE).roundToInt().coerceAtLeast(4)
        return DeviceItem(name, inches, leds)
    }

    /** The standard size whose LED count is nearest to [count]. */
    @JvmStatic
    fun layoutFor(count: Int): DeviceItem = entries.minBy { kotlin.math.abs(it.value - count) }

    /** [count] LEDs over the four edges of [layout]. */
    @JvmStatic
    fun segmentsFor(layout: DeviceItem, count: Int): EdgeCounts =
        computeAspectEdgeCounts(count, layout.aspectW, layout.aspectH)

    @JvmStatic
    fun splitEdges(spec: DeviceItem, count: Int): EdgeCounts = segmentsFor(spec, count)

    @JvmStatic
    fun computeSegmentLengths(count: Int, aspectW: Double, aspectH: Double): EdgeCounts =
        computeAspectEdgeCounts(count, aspectW, aspectH)
}

/** The same sizes under the name the strip editor uses. */
typealias StripSizes = StripList
