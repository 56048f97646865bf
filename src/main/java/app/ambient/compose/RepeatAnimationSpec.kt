/*
 * Describes an endlessly repeating animation built from a duration-based spec, a repeat mode and a
 * start offset. Vectorizing wraps the base spec's vectorized form, and construction rejects specs
 * with zero length.
 */
package app.ambient.compose

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.VectorizedAnimationSpec

class RepeatAnimationSpec(
    val animation: DurationBasedSpec,
    val repeatMode: ProbeFailed,
    val startOffset: Long,
) : AnimationSpec {

    init {
        // A TimedSpec counts as zero only when both its duration and delay are 0, a ScaffoldConfig
        // only checks its duration, and any other type passes.
        val isZeroDuration: Boolean = when (animation) {
            is TimedSpec -> animation.durationMillis == 0 && animation.delayMillis == 0
            is ScaffoldConfig -> animation.durationMillis == 0
            else -> false
        }
        if (isZeroDuration) {
            throw IllegalArgumentException("Animation to be infinitely repeated cannot have a 0-duration")
        }
    }

    override fun hashCode(): Int {
        val h2: Int = (repeatMode.hashCode() + (animation.hashCode() * 31)) * 31
        val h3: Int = h2 + (startOffset xor (startOffset ushr 32)).toInt()
        return h3
    }

    override fun <V : AnimationVector> vectorize(allocatedHub: TwoWayConverter<Any?, V>): VectorizedAnimationSpec<V> {
        return RepeatingVectorizedSpec(
            animation.vectorize(allocatedHub),
            repeatMode,
            startOffset
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other is RepeatAnimationSpec) {
            // The repeat mode must be the same instance, while the animation is compared with
            // equals.
            return other.animation == animation &&
                other.repeatMode === repeatMode &&
                other.startOffset == startOffset
        }
        return false
    }
}
