/*
 * Measures how many dark rows or columns sit at each edge of an RGBA frame and turns them into
 * crop insets. detect is the only entry point and is meant to be called once per frame: every
 * twelfth call it scans the four edges, debounces each side into the confirmed *Border fields,
 * then derives the safe* insets through per-side caps, a top/bottom and left/right pairing check,
 * proportional shrinking, minimum visible area and a full-black fallback. A change of frame size
 * wipes all candidate, confirmed and published values. Only the public fields are volatile; every
 * counter is a plain field changed by detect.
 */
package app.camera

import android.util.Log
import java.nio.ByteBuffer
import kotlin.math.min

/**
 * 检测采集卡画面的黑边（letterbox / pillarbox），输出安全可见区域的 4 个边界。
 *
 * 算法：从每条边的采样行/列向画面内推进，该行/列的平均 R/G/B 均低于阈值就加计数；
 * 一旦遇到达到阈值的行/列，就停止这条边的检测。每 12 帧扫描一次。
 */
class BlackBorderDetector {
    /**
     * Confirmed edge widths in pixels; a side changes only after the same scan result has been
     * seen four scans in a row.
     */
    @Volatile var topBorder = 0
    @Volatile var bottomBorder = 0
    @Volatile var leftBorder = 0
    @Volatile var rightBorder = 0

    /**
     * Final insets after all adjustments; they can be zero while the matching *Border is not, for
     * example when only the top is dark.
     */
    @Volatile var safeTop = 0
    @Volatile var safeBottom = 0
    @Volatile var safeLeft = 0
    @Volatile var safeRight = 0

    /**
     * Candidate value per side and the number of consecutive scans that produced it; the count
     * restarts at 1 on a new value.
     */
    private var pendingTop = 0
    private var pendingBottom = 0
    private var pendingLeft = 0
    private var pendingRight = 0
    private var pendingTopCount = 0
    private var pendingBottomCount = 0
    private var pendingLeftCount = 0
    private var pendingRightCount = 0

    /**
     * frameCounter throttles scanning to every stableFrameRate-th call; lastWidth and lastHeight
     * let detect notice a size change.
     */
    private var frameCounter = 0
    private var lastWidth = 0
    private var lastHeight = 0
    private var skipFrames = 0

    // 上次输出日志时的边界值
    private var lastTop = 0
    private var lastBottom = 0
    private var lastLeft = 0
    private var lastRight = 0
    /**
     * Scans since the last log line; reaching 50 forces a log even without a change.
     */
    private var stableFrames = 0

    private val maxScanLines = 1200
    private val stableFrameRate = 12

    /**
     * A line counts as black only when the largest of its averaged R, G and B values is below
     * this, so every channel must be dark.
     */
    private val edgeUniformThreshold = 42

    /**
     * Returns the number of consecutive dark rows from the chosen edge and stops at the first
     * bright one, so a dark band inside the picture is never counted. Pixels are read as packed
     * 4-byte values with R, G and B first and rows exactly width*4 bytes apart; absolute get
     * leaves the buffer position unchanged.
     */
    private fun scanRows(
        pixels: ByteBuffer,
        width: Int,
        height: Int,
        maxLines: Int,
        fromTop: Boolean
    ): Int {
        if (maxLines <= 0) return 0
        // About 32 samples per row: width 1920 gives a step of 60, sampling x = 0, 60, ..., 1860.
        val sampleX = (width / 32).coerceAtLeast(1)
        var black = 0

        for (i in 0 until maxLines) {
            val y = if (fromTop) i else height - 1 - i
            if (y !in 0 until height) break

            var rSum = 0L; var gSum = 0L; var bSum = 0L
            var count = 0

            for (x in 0 until width step sampleX) {
                val k = (y * width + x) * 4
                // Samples past the buffer end are skipped, and a row left with no samples ends the
                // scan.
                if (k + 2 >= pixels.capacity()) continue
                rSum += (pixels.get(k).toInt() and 0xFF)
                gSum += (pixels.get(k + 1).toInt() and 0xFF)
                bSum += (pixels.get(k + 2).toInt() and 0xFF)
                count++
            }

            if (count == 0) break

            val r = (rSum / count).toInt()
            val g = (gSum / count).toInt()
            val b = (bSum / count).toInt()
            val maxChan = maxOf(r, g, b)

            if (maxChan < edgeUniformThreshold) black++ else break
        }
        return black
    }

    /**
     * Column version of scanRows; with height 1080 the step is 33, giving 33 samples at y = 0, 33,
     * ..., 1056.
     */
    private fun scanCols(
        pixels: ByteBuffer,
        width: Int,
        height: Int,
        maxLines: Int,
        fromLeft: Boolean
    ): Int {
        if (maxLines <= 0) return 0
        val sampleY = (height / 32).coerceAtLeast(1)
        var black = 0

        for (i in 0 until maxLines) {
            val x = if (fromLeft) i else width - 1 - i
            if (x !in 0 until width) break

            var rSum = 0L; var gSum = 0L; var bSum = 0L
            var count = 0

            for (y in 0 until height step sampleY) {
                val k = (y * width + x) * 4
                if (k + 2 >= pixels.capacity()) continue
                rSum += (pixels.get(k).toInt() and 0xFF)
                gSum += (pixels.get(k + 1).toInt() and 0xFF)
                bSum += (pixels.get(k + 2).toInt() and 0xFF)
                count++
            }

            if (count == 0) break

            val r = (rSum / count).toInt()
            val g = (gSum / count).toInt()
            val b = (bSum / count).toInt()
            val maxChan = maxOf(r, g, b)

            if (maxChan < edgeUniformThreshold) black++ else break
        }
        return black
    }

    fun detect(pixels: ByteBuffer, width: Int, height: Int) {
        if (skipFrames > 0) { skipFrames--; return }
        frameCounter++
        if (frameCounter < stableFrameRate) return
        frameCounter = 0

        // Setting the last-logged values to -1 makes the next log comparison see a change, so the
        // new size is always logged.
        if (width != lastWidth || height != lastHeight) {
            lastWidth = width
            lastHeight = height
            pendingTop = 0
            pendingBottom = 0
            pendingLeft = 0
            pendingRight = 0
            pendingTopCount = 0
            pendingBottomCount = 0
            pendingLeftCount = 0
            pendingRightCount = 0
            topBorder = 0
            bottomBorder = 0
            leftBorder = 0
            rightBorder = 0
            safeTop = 0
            safeBottom = 0
            safeLeft = 0
            safeRight = 0
            lastTop = -1
            lastBottom = -1
            lastLeft = -1
            lastRight = -1
        }

        // Each side scans at most half the frame, capped at 1200: 1080 rows allow 540, 1920
        // columns allow 960.
        val verticalMax = min(
            maxScanLines,
            min((height * 0.5f).toInt(), height / 2)
        ).coerceAtLeast(1)
        val horizontalMax = min(
            maxScanLines,
            min((width * 0.5f).toInt(), width / 2)
        ).coerceAtLeast(1)

        val top = scanRows(pixels, width, height, verticalMax, true)
        val bottom = scanRows(pixels, width, height, verticalMax, false)
        val left = scanCols(pixels, width, height, horizontalMax, true)
        val right = scanCols(pixels, width, height, horizontalMax, false)

        // A new value restarts its count; on the fourth matching scan the border takes it and
        // keeps it while it holds, so a result flickering between two values never confirms.
        if (top == pendingTop) {
            pendingTopCount++
            if (pendingTopCount >= 4) topBorder = top
        } else {
            pendingTop = top
            pendingTopCount = 1
        }

        if (bottom == pendingBottom) {
            pendingBottomCount++
            if (pendingBottomCount >= 4) bottomBorder = bottom
        } else {
            pendingBottom = bottom
            pendingBottomCount = 1
        }

        if (left == pendingLeft) {
            pendingLeftCount++
            if (pendingLeftCount >= 4) leftBorder = left
        } else {
            pendingLeft = left
            pendingLeftCount = 1
        }

        if (right == pendingRight) {
            pendingRightCount++
            if (pendingRightCount >= 4) rightBorder = right
        } else {
            pendingRight = right
            pendingRightCount = 1
        }

        // Both flags allow 15% slack; 1920x1080 gives isPortrait true and isLandscape false, so
        // each top or bottom is capped at 388 and each left or right at 806.
        val isLandscape = height > width * 1.15f
        val isPortrait = width > height * 1.15f
        val maxTopBottom = (height * (if (isLandscape) 0.42f else 0.36f)).toInt().coerceAtLeast(1)
        val maxLeftRight = (width * (if (isLandscape) 0.28f else if (isPortrait) 0.42f else 0.36f)).toInt().coerceAtLeast(1)

        var tTop = topBorder.coerceIn(0, maxTopBottom)
        var tBottom = bottomBorder.coerceIn(0, maxTopBottom)
        var tLeft = leftBorder.coerceIn(0, maxLeftRight)
        var tRight = rightBorder.coerceIn(0, maxLeftRight)

        // 防误判：某边与对侧黑边大小差距过大（>30%）视为噪点，直接清零
        if (tTop == 0 || tBottom == 0 || minOf(tTop, tBottom) < maxOf(tTop, tBottom) * 0.7f) { tTop = 0; tBottom = 0 }
        // Same pairing rule across: 140 against 90 is dropped because 90 < 0.7 × 140 = 98, while
        // 140 against 138 is kept.
        if (tLeft == 0 || tRight == 0 || minOf(tLeft, tRight) < maxOf(tLeft, tRight) * 0.7f) { tLeft = 0; tRight = 0 }
        // Computed before the shrinking below and used only for the full-black fallback.
        val allLetterbox = tTop >= maxTopBottom * 0.85 && tBottom >= maxTopBottom * 0.85
        val allPillarbox = tLeft >= maxLeftRight * 0.85 && tRight >= maxLeftRight * 0.85

        // If both sides of an axis together exceed this limit they shrink in proportion; for width
        // 1920 the limit is 1497, so 800 + 800 becomes about 748 each.
        val maxBorderTop = (height * (if (isLandscape) 0.78f else 0.48f)).toInt()
        val maxBorderLeft = (width * (if (isLandscape) 0.4f else if (isPortrait) 0.78f else 0.48f)).toInt()
        if (tTop + tBottom > maxBorderTop) {
            val scale = maxBorderTop.toFloat() / (tTop + tBottom)
            tTop = (tTop * scale).toInt()
            tBottom = (tBottom * scale).toInt()
        }
        if (tLeft + tRight > maxBorderLeft) {
            val scale = maxBorderLeft.toFloat() / (tLeft + tRight)
            tLeft = (tLeft * scale).toInt()
            tRight = (tRight * scale).toInt()
        }

        // 安全区最小上下限（避免字幕/文字被裁切）
        val minSafeBottom = (height * 0.12f).toInt().coerceAtLeast(24)
        // Visible height left between the insets; if it falls below 12% of height (at least 24),
        // the deficit is taken half from each side, the odd pixel from the bottom. A side that
        // reaches zero cannot give its full share, so the minimum may still not be met.
        val currentBottomSpace = height - tTop - tBottom
        if (currentBottomSpace < minSafeBottom) {
            val adjust = minSafeBottom - currentBottomSpace
            val halfAdjust = adjust / 2
            val remainingAdjust = adjust - halfAdjust
            tTop = (tTop - halfAdjust).coerceAtLeast(0)
            tBottom = (tBottom - remainingAdjust).coerceAtLeast(0)
        }

        // 安全区最小左右边距（避免画面内容被裁切）
        // 两侧对称收缩，保持中间区域可见
        val minSafeRight = (width * 0.20f).toInt().coerceAtLeast(24)
        // Same for width with a 20% minimum; 1920 needs at least 384 visible columns.
        val currentSideSpace = width - tLeft - tRight
        if (currentSideSpace < minSafeRight) {
            val adjust = minSafeRight - currentSideSpace
            val halfAdjust = adjust / 2
            val remainingAdjust = adjust - halfAdjust
            tLeft = (tLeft - halfAdjust).coerceAtLeast(0)
            tRight = (tRight - remainingAdjust).coerceAtLeast(0)
        }

        // 如果是全边界“整屏黑边”，为了防止裁切成 0 导致预览/底图消失，退回无裁切
        if (allLetterbox && allPillarbox) {
            tTop = 0
            tBottom = 0
            tLeft = 0
            tRight = 0
        }

        safeTop = tTop
        safeBottom = tBottom
        safeLeft = tLeft
        safeRight = tRight

        // Only confirmed *Border values count as a change; changes to the safe insets alone appear
        // at the next forced log, every 600 frames at one scan per 12.
        stableFrames++
        val changed = topBorder != lastTop || bottomBorder != lastBottom
            || leftBorder != lastLeft || rightBorder != lastRight
        // 边界变化时，或每 50 次扫描，输出一次日志
        if (changed || stableFrames >= 50) {
            Log.i(
                "BlackBorderDetector",
                "Borders: top=$topBorder bottom=$bottomBorder left=$leftBorder right=$rightBorder " +
                    "safe=($safeTop,$safeBottom,$safeLeft,$safeRight) " +
                    "(pending: t=$pendingTop/$pendingTopCount b=$pendingBottom/$pendingBottomCount " +
                    "l=$pendingLeft/$pendingLeftCount r=$pendingRight/$pendingRightCount) " +
                    "${width}x${height} thresh=$edgeUniformThreshold"
            )
            // Recording what was logged stops the same borders being logged again on the next
            // scan.
            lastTop = topBorder
            lastBottom = bottomBorder
            lastLeft = leftBorder
            lastRight = rightBorder
            stableFrames = 0
        }
    }
}
