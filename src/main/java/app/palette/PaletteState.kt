package app.palette

import androidx.compose.runtime.MutableState
import app.common.ColorPair

/** The palette being edited: [current] holds its colour pair (SwitchLambda kind 25 replaces it). */
class PaletteState(@JvmField val current: MutableState<ColorPair?>)
