package app.widgets

import androidx.compose.ui.unit.dp

/** Material3's radio button ring width (RadioButtonKt's RadioStrokeWidth, private), as SwitchLambda kind 24 draws it. */
object AppRadioButton {
    val strokeWidth = 2.dp
}
