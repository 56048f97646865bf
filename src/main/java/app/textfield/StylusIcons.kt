package app.textfield

import androidx.compose.ui.input.pointer.PointerIcon

/** The handwriting pointer icon a stylus shows over a text field. */
object StylusIcons {
    @JvmField
    val hoverIcon: PointerIcon = PointerIcon(android.view.PointerIcon.TYPE_HANDWRITING)
}
