package app.backnav

import androidx.compose.ui.unit.dp

/** Material3's radio button icon size (RadioButtonTokens.IconSize, internal): the ring SwitchLambda kind 24 draws fits in it. */
object BorderWidth {
    val size = 20.dp
}
