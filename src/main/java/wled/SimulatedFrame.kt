/*
 * Immutable snapshot of simulated LED segments, update time and frame count.
 */
package wled

data class SimulatedFrame(
    val segments: List<LedSimulationSegment>,
    val updatedAtMs: Long,
    val framesReceived: Long,
)
