package shapes

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** A rounded-corner shape of [radius] dp (buttons and cards). */
fun roundedShape(radius: Float): Shape = RoundedCornerShape(radius.dp)
