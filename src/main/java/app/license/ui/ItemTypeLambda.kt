package app.license.ui

/** The remote's left/right step for a value slider (see [KeyEventNavigator]). */
object ItemTypeLambda {
    /**
     * Moves [value] one stop in [direction] (-1 or 1) and reports it as a finished change. With
     * [steps] stops between the ends (as in a Material slider) a stop is the range over steps + 1;
     * a slider without stops moves by a hundredth of its range. The result stays inside [valueRange].
     */
    fun adjustValue(
        valueRange: ClosedFloatingPointRange<Float>,
        steps: Int,
        value: Float,
        onValueChange: (Float) -> Unit,
        onValueChangeFinished: () -> Unit,
        direction: Int,
    ) {
        val span = valueRange.endInclusive - valueRange.start
        val stop = if (steps > 0) span / (steps + 1) else span / 100f
        onValueChange((value + direction * stop).coerceIn(valueRange))
        onValueChangeFinished()
    }
}
