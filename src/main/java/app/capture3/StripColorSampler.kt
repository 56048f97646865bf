package app.capture3

import com.cytelor.ambient.data.ImageRotation
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StartCorner
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.data.StripPosition
import java.nio.ByteBuffer

/**
 * Turns one RGBA frame into a strip's LED colours (R,G,B per LED, in the strip's data order).
 *
 * The frame is first cut to the picture inside the black borders ([Insets], in frame pixels), then
 * seen through the strip's [ImageRotation]. Each LED takes the average colour of a cell along its
 * edge, a tenth of the picture deep. The four edges, walked clockwise as seen from the front, are:
 * top left→right, right top→bottom, bottom right→left, left bottom→top.
 * - TV_BACK: topCount + rightCount + bottomCount + leftCount LEDs around the picture, starting at
 *   [LedStrip.startCorner] and running in [LedStrip.direction] (CW as above, CCW the other way).
 * - TOP / RIGHT / BOTTOM / LEFT: ledCount LEDs along that edge, clockwise, or reversed for CCW.
 * - FULL_AVERAGE: every LED shows the average of the whole picture.
 * [LedStrip.edgeReversed] reverses the final order (a strip mounted the other way round).
 */
object StripColorSampler {

    /** Black-border insets in frame pixels. */
    data class Insets(val top: Int = 0, val bottom: Int = 0, val left: Int = 0, val right: Int = 0)

    private const val SAMPLES_PER_AXIS = 8

    fun sample(frame: ByteBuffer, width: Int, height: Int, strip: LedStrip, insets: Insets = Insets()): ByteArray {
        val count = strip.effectiveLedCount.coerceAtLeast(0)
        val out = ByteArray(count * 3)
        if (count == 0 || width <= 0 || height <= 0 || frame.capacity() < width * height * 4) return out
        val view = View(frame, width, height, insets, strip.imageRotation)
        val colors: List<Int> = when (strip.position) {
            StripPosition.FULL_AVERAGE -> List(count) { view.average(0, 0, view.w, view.h) }
            StripPosition.TV_BACK -> {
                val top = view.edge(StripPosition.TOP, strip.topCount)
                val right = view.edge(StripPosition.RIGHT, strip.rightCount)
                val bottom = view.edge(StripPosition.BOTTOM, strip.bottomCount)
                val left = view.edge(StripPosition.LEFT, strip.leftCount)
                val clockwise = top + right + bottom + left
                // Where each corner's clockwise run starts in the list that begins at the top left.
                val offset = when (strip.startCorner) {
                    StartCorner.TOP_LEFT -> 0
                    StartCorner.TOP_RIGHT -> top.size
                    StartCorner.BOTTOM_RIGHT -> top.size + right.size
                    StartCorner.BOTTOM_LEFT -> top.size + right.size + bottom.size
                }
                val fromCorner = if (clockwise.isEmpty()) clockwise
                    else clockwise.drop(offset) + clockwise.take(offset)
                // Reversed, the run ends at the corner, so it starts with the LED that leaves the
                // corner counter-clockwise.
                if (strip.direction == StripDirection.CCW) fromCorner.reversed() else fromCorner
            }
            else -> {
                val edge = view.edge(strip.position, count)
                if (strip.direction == StripDirection.CCW) edge.reversed() else edge
            }
        }
        val ordered = if (strip.edgeReversed) colors.reversed() else colors
        for (i in 0 until minOf(count, ordered.size)) {
            val c = ordered[i]
            out[i * 3] = (c shr 16).toByte()
            out[i * 3 + 1] = (c shr 8).toByte()
            out[i * 3 + 2] = c.toByte()
        }
        return out
    }

    /** The cropped, rotated picture: w x h view pixels mapped back onto the frame. */
    private class View(
        private val frame: ByteBuffer,
        private val frameWidth: Int,
        frameHeight: Int,
        insets: Insets,
        private val rotation: ImageRotation,
    ) {
        private val x0: Int
        private val y0: Int
        private val cropW: Int
        private val cropH: Int

        init {
            val l = insets.left.coerceAtLeast(0)
            val t = insets.top.coerceAtLeast(0)
            val cw = frameWidth - l - insets.right.coerceAtLeast(0)
            val ch = frameHeight - t - insets.bottom.coerceAtLeast(0)
            // Insets that leave (almost) nothing are ignored: the whole frame is used.
            if (cw >= 2 && ch >= 2) {
                x0 = l; y0 = t; cropW = cw; cropH = ch
            } else {
                x0 = 0; y0 = 0; cropW = frameWidth; cropH = frameHeight
            }
        }

        private val turned = rotation == ImageRotation.ROTATE_90_CW || rotation == ImageRotation.ROTATE_90_CCW
        val w = if (turned) cropH else cropW
        val h = if (turned) cropW else cropH

        /** Packed RGB at view pixel (vx, vy). */
        fun pixel(vx: Int, vy: Int): Int {
            val cx: Int
            val cy: Int
            when (rotation) {
                ImageRotation.IDENTITY -> { cx = vx; cy = vy }
                ImageRotation.ROTATE_90_CW -> { cx = vy; cy = cropH - 1 - vx }
                ImageRotation.ROTATE_180 -> { cx = cropW - 1 - vx; cy = cropH - 1 - vy }
                ImageRotation.ROTATE_90_CCW -> { cx = cropW - 1 - vy; cy = vx }
            }
            val i = ((y0 + cy) * frameWidth + (x0 + cx)) * 4
            return ((frame.get(i).toInt() and 0xFF) shl 16) or
                ((frame.get(i + 1).toInt() and 0xFF) shl 8) or
                (frame.get(i + 2).toInt() and 0xFF)
        }

        /** Average colour of view cells [vx0, vx1) x [vy0, vy1), on a grid of at most 8x8 samples. */
        fun average(vx0: Int, vy0: Int, vx1: Int, vy1: Int): Int {
            val xa = vx0.coerceIn(0, w - 1)
            val ya = vy0.coerceIn(0, h - 1)
            val xb = vx1.coerceIn(xa + 1, w)
            val yb = vy1.coerceIn(ya + 1, h)
            val stepX = ((xb - xa) / SAMPLES_PER_AXIS).coerceAtLeast(1)
            val stepY = ((yb - ya) / SAMPLES_PER_AXIS).coerceAtLeast(1)
            var r = 0L; var g = 0L; var b = 0L; var n = 0L
            var y = ya
            while (y < yb) {
                var x = xa
                while (x < xb) {
                    val c = pixel(x, y)
                    r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
                    x += stepX
                }
                y += stepY
            }
            return (((r / n).toInt()) shl 16) or (((g / n).toInt()) shl 8) or (b / n).toInt()
        }

        /** [n] cell colours along one edge, in clockwise order. */
        fun edge(position: StripPosition, n: Int): List<Int> {
            if (n <= 0) return emptyList()
            val depthY = (h / 10).coerceAtLeast(1)
            val depthX = (w / 10).coerceAtLeast(1)
            return List(n) { i ->
                when (position) {
                    StripPosition.TOP -> average(i * w / n, 0, (i + 1) * w / n, depthY)
                    StripPosition.RIGHT -> average(w - depthX, i * h / n, w, (i + 1) * h / n)
                    StripPosition.BOTTOM -> average(w - (i + 1) * w / n, h - depthY, w - i * w / n, h)
                    else -> average(0, h - (i + 1) * h / n, depthX, h - i * h / n)
                }
            }
        }
    }
}
