/*
 * Draws a horizontal slider inside a BoxWithConstraints, using maxWidth to map value's position in
 * range to a thumb offset. Four boxes are stacked at the center-start: the full track, the active
 * segment, an optional white ring and the thumb. Later boxes paint over earlier ones, so the thumb
 * sits on top of the ring.
 */
package app.license.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 轨迹绘制闭包：
 * - 根据 fraction 计算滑块位置
 * - 轨道（trackColor）+ 进度（activeColor）
 * - 圆形滑块（高亮时白色描边）
 */
@Composable
fun BoxWithConstraintsScope.SliderTrack(
    range: ClosedFloatingPointRange<Float>,
    value: Float,
    trackColor: Color,
    activeColor: Color,
    showHighlight: Boolean,
) {
    // A zero or negative span is replaced by 1 to avoid dividing by zero. For example, range 5..5
    // gives span 1.
    val span = (range.endInclusive - range.start).takeIf { it > 0f } ?: 1f
    // For range 0..10, a value of 2.5 gives 0.25. Values outside the range clamp to 0 or 1.
    val fraction = ((value - range.start) / span).coerceIn(0f, 1f)

    val trackHeight = 10.dp
    val thumbSize = 24.dp
    // The thumb travels maxWidth minus its own width, so it stays inside the bounds. The value is
    // floored at 1dp when the box is narrower than the thumb.
    val usableWidth = (maxWidth - thumbSize).coerceAtLeast(1.dp)

    // For example, a maxWidth of 224dp gives 200dp of usable width. A fraction of 0.25 then puts
    // the thumb's left edge at 50dp.
    val thumbOffset = usableWidth * fraction

    // The track is inset by half a thumb on each side, so its ends line up with the thumb's center
    // at fractions 0 and 1.
    Box(
        modifier = Modifier
            .align(Alignment.CenterStart)
            .padding(horizontal = thumbSize / 2)
            .fillMaxWidth()
            .height(trackHeight)
            .background(trackColor, RoundedCornerShape(trackHeight / 2)),
    )

    // The active bar starts at the thumb's center at 0 and ends at its current center. The 0.001dp
    // floor keeps its width positive at fraction 0.
    Box(
        modifier = Modifier
            .align(Alignment.CenterStart)
            .padding(start = thumbSize / 2)
            .width(thumbOffset.coerceAtLeast(0.001.dp))
            .height(trackHeight)
            .background(activeColor, RoundedCornerShape(trackHeight / 2)),
    )

    if (showHighlight) {
        // The ring is 32dp, 4dp wider than the thumb on each side, and is shifted left 4dp to sit
        // centered behind it. At fraction 0 the clamp keeps the offset at 0, so the ring sits 4dp
        // right of centered.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(x = (thumbOffset - 4.dp).coerceAtLeast(0.dp))
                .size(8.dp + thumbSize)
                .background(Color.White, CircleShape),
        )
    }

    // Drawn last so it covers the active bar's end and the ring. Its center lies at thumbOffset
    // plus 12dp.
    Box(
        modifier = Modifier
            .align(Alignment.CenterStart)
            .offset(x = thumbOffset)
            .size(thumbSize)
            .background(activeColor, CircleShape),
    )
}
