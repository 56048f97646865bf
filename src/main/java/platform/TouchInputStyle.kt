package platform

import androidx.compose.foundation.gestures.BringIntoViewSpec

/** Touch devices: the child is scrolled just far enough to show (BringIntoViewSpec's defaults). */
object TouchInputStyle {
    @JvmField
    val DEFAULT: BringIntoViewSpec = object : BringIntoViewSpec {}
}
