/*
 * Immutable outcome of one blink attempt: LED count, success flag, chip label, channel family and
 * LED type.
 */
package wled

data class BlinkResult(
    val ledCount: Int,
    val success: Boolean,
    val chipLabel: String,
    val channelFamily: String,
    val ledType: Int
)
