package app.common

/** A palette colour; SwitchLambda kind 25 pairs two of them. */
class ColorValue

/** Two palette colours, [first] the one picked before [second]. */
class ColorPair(@JvmField val first: ColorValue, @JvmField val second: ColorValue)
