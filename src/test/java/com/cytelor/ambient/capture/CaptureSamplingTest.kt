package com.cytelor.ambient.capture

import app.camera.BlackBorderDetector
import app.capture3.StripColorSampler
import com.cytelor.ambient.capture.CaptureFrames.B
import com.cytelor.ambient.capture.CaptureFrames.G
import com.cytelor.ambient.capture.CaptureFrames.R
import com.cytelor.ambient.capture.CaptureFrames.W
import com.cytelor.ambient.data.ImageRotation
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StartCorner
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.data.StripPosition
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sampling rules: edges, direction, start corner, rotation and black borders give each LED its colour. */
@RunWith(RobolectricTestRunner::class)
class CaptureSamplingTest {

    private val around = LedStrip(id = 1, name = "TV", wledHost = "h", topCount = 2, rightCount = 2, bottomCount = 2, leftCount = 2)

    private fun sample(strip: LedStrip, frame: java.nio.ByteBuffer = CaptureFrames.quadrants(100, 100), h: Int = 100,
                       insets: StripColorSampler.Insets = StripColorSampler.Insets()) =
        CaptureFrames.colors(StripColorSampler.sample(frame, 100, h, strip, insets))

    @Test
    fun tvBackRunsFromItsStartCornerInItsDirection() {
        // The default: from the bottom right, counter-clockwise (up the right edge first).
        assertEquals(listOf(B, G, G, R, R, W, W, B), sample(around))
        assertEquals(listOf(R, G, G, B, B, W, W, R), sample(around.copy(startCorner = StartCorner.TOP_LEFT, direction = StripDirection.CW)))
        assertEquals(listOf(W, R, R, G, G, B, B, W), sample(around.copy(startCorner = StartCorner.BOTTOM_LEFT, direction = StripDirection.CW)))
    }

    @Test
    fun rotationTurnsThePictureBeforeSampling() {
        val tl = around.copy(startCorner = StartCorner.TOP_LEFT, direction = StripDirection.CW)
        assertEquals(listOf(B, W, W, R, R, G, G, B), sample(tl.copy(imageRotation = ImageRotation.ROTATE_180)))
        assertEquals(listOf(W, R, R, G, G, B, B, W), sample(tl.copy(imageRotation = ImageRotation.ROTATE_90_CW)))
        assertEquals(listOf(G, B, B, W, W, R, R, G), sample(tl.copy(imageRotation = ImageRotation.ROTATE_90_CCW)))
    }

    @Test
    fun singleEdgesAndTheAverage() {
        val top = around.copy(position = StripPosition.TOP, ledCount = 2, direction = StripDirection.CW)
        assertEquals(listOf(R, G), sample(top))
        assertEquals(listOf(G, R), sample(top.copy(direction = StripDirection.CCW)))
        assertEquals(listOf(G, R), sample(top.copy(edgeReversed = true)))
        assertEquals(listOf(B, W), sample(top.copy(position = StripPosition.BOTTOM)))
        val avg = sample(around.copy(position = StripPosition.FULL_AVERAGE, ledCount = 3))
        assertEquals(3, avg.size)
        assertEquals(1, avg.distinct().size)
    }

    @Test
    fun blackBordersFoundByTheDetectorAreCut() {
        // A 100x140 frame with 20-row black bars above and below the picture.
        val frame = CaptureFrames.quadrants(100, 140, bar = 20)
        val tl = around.copy(startCorner = StartCorner.TOP_LEFT, direction = StripDirection.CW)
        assertEquals(0, sample(tl, frame, 140)[0])
        val detector = BlackBorderDetector()
        repeat(120) { detector.detect(frame, 100, 140) }
        val insets = StripColorSampler.Insets(detector.safeTop, detector.safeBottom, detector.safeLeft, detector.safeRight)
        assertEquals(listOf(R, G, G, B, B, W, W, R), sample(tl, frame, 140, insets))
    }
}
