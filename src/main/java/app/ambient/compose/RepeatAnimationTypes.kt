package app.ambient.compose

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.StartOffsetType
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec
import androidx.compose.animation.core.VectorizedInfiniteRepeatableSpec

// The animation-core types that RepeatAnimationSpec (a copy of InfiniteRepeatableSpec) names.
typealias AnimationSpec = androidx.compose.animation.core.AnimationSpec<Any?>
typealias DurationBasedSpec = androidx.compose.animation.core.DurationBasedAnimationSpec<Any?>
typealias ProbeFailed = RepeatMode
typealias TimedSpec = TweenSpec<*>
typealias ScaffoldConfig = KeyframesSpec<*>

val TweenSpec<*>.delayMillis: Int get() = delay
val KeyframesSpec<*>.durationMillis: Int get() = config.durationMillis

/** The packed start offset (millis times the type's sign) through StartOffset's public constructor. */
fun <V : AnimationVector> RepeatingVectorizedSpec(
    animation: VectorizedDurationBasedAnimationSpec<V>, repeatMode: RepeatMode, startOffset: Long,
) = VectorizedInfiniteRepeatableSpec(
    animation, repeatMode,
    StartOffset(Math.abs(startOffset.toInt()), if (startOffset > 0) StartOffsetType.FastForward else StartOffsetType.Delay),
)
