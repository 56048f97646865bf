@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.text2

import androidx.compose.ui.text.style.TextOverflow

/** TextOverflow's values as the ints Java passes them. */
object TextOverflows {
    @JvmField val ellipsis: Int = TextOverflow.Ellipsis.value
    @JvmField val startEllipsis: Int = TextOverflow.StartEllipsis.value
    @JvmField val middleEllipsis: Int = TextOverflow.MiddleEllipsis.value
}
