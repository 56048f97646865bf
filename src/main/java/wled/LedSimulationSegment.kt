package wled

/** One part of a simulated strip: LEDs [startLed, startLed + ledCount) shown in one ARGB [color]. */
data class LedSimulationSegment(
    val startLed: Int,
    val ledCount: Int,
    val color: Int,
)
