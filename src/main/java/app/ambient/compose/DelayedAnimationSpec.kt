/*
 * Wraps another animation spec so that the animation it builds starts only after a fixed delay.
 * Vectorizing wraps the base spec's vectorized form together with the delay, and equality and
 * hashing both cover the delay and the animation.
 */
package app.ambient.compose

class DelayedAnimationSpec(
    animation: DelayableSpec,
    val delay: Long,
) : AnimationSpec {

    val animation: AnimationSpec = animation

    override fun vectorize(cacheValue: VectorValue): VectorizedAnimationSpec {
        val baseVectorized: VectorizedAnimationSpec = animation.vectorize(cacheValue)
        return DelayedVectorizedSpec(baseVectorized, delay)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DelayedAnimationSpec) return false
        return other.delay == this.delay && other.animation == this.animation
    }

    override fun hashCode(): Int {
        val h2: Int = animation.hashCode() * 31
        // Folds the 64-bit delay into the Int hash by xoring its upper half into its lower half.
        val h3: Int = h2 + (delay xor (delay ushr 32)).toInt()
        return h3
    }
}
