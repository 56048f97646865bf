package color

import wled.XYPoint

/** A light's colour gamut: the red, green and blue corners of its triangle in CIE xy. */
data class ColorGamut(val first: XYPoint, val second: XYPoint, val third: XYPoint)
