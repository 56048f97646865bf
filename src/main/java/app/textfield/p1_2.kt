package app.textfield

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

/**
 * The position callback of ScreenLambda's layout kind (kind 2): each time the box is placed, its
 * measured size goes into [state], where the overlay drawn over the content reads it.
 */
class p1_2(private val state: MutableState<IntSize>, private val kind: Int) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        state.value = coordinates.size
    }
}
