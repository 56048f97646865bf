package wled

/**
 * Simulated segments (the ARGB average colour of each, as SimulatedStripSender computes them) plus
 * the update time and a running count of frames received.
 */
data class SimulatedFrame(
    val segments: List<Int>,
    val updatedAtMs: Long,
    val framesReceived: Long,
)
