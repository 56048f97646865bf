package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/** A two-axis offset, each axis an observable int (IntrinsicSizeFunction reads one of them). */
class OffsetState {
    @JvmField val offsets = Axes(mutableIntStateOf(0), mutableIntStateOf(0))

    class Axes(@JvmField val horizontal: MutableIntState, @JvmField val vertical: MutableIntState)
}
