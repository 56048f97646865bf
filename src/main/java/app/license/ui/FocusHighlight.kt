package app.license.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private val FocusHighlightColor = Color(0xFFFFC107)

/**
 * TV 端 D-pad 焦点高亮：获得焦点时绘制半透明圆角背景。
 */
internal fun Modifier.tvFocusHighlight(cornerRadius: Dp = 10.dp): Modifier = composed {
    val isFocused = remember { mutableStateOf(false) }

    // Writing only on a real change avoids a state write for every focus event. This modifier must
    // precede the focusable it observes.
    onFocusChanged {
        if (isFocused.value != it.isFocused) {
            isFocused.value = it.isFocused
        }
    }.then(
        if (isFocused.value) {
            // The highlight is drawn as a background at 0.46 alpha.
            Modifier.background(
                color = FocusHighlightColor.copy(alpha = 0.46f),
                shape = RoundedCornerShape(cornerRadius)
            )
        } else {
            Modifier
        }
    )
}

/**
 * The form the Java and decompiled callers name (`tvFocusHighlight(modifier, radius, defaults)`, the
 * compiled default-argument form): the radius in dp, left at its default when bit 1 of [defaults] is set.
 */
fun tvFocusHighlight(modifier: Modifier, cornerRadius: Float, defaults: Int): Modifier =
    if (defaults and 2 != 0) modifier.tvFocusHighlight() else modifier.tvFocusHighlight(Dp(cornerRadius))
