@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * A MeasurePolicy written in Java: measure-3p2s80s is measure_3p2s80s under a name Java can write, the
 * constraints packed in a long as R8 passes them; the companion reads them for Java.
 */
abstract class JavaMeasurePolicy : MeasurePolicy {
    abstract fun measure_3p2s80s(layout: MeasureScope, list: List<Measurable>, constraints: Long): MeasureResult

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult =
        measure_3p2s80s(this, measurables, constraints.value)

    companion object {
        @JvmStatic fun minWidth(constraints: Long): Int = Constraints(constraints).minWidth
        @JvmStatic fun minHeight(constraints: Long): Int = Constraints(constraints).minHeight
        @JvmStatic fun maxWidth(constraints: Long): Int = Constraints(constraints).maxWidth
        @JvmStatic fun maxHeight(constraints: Long): Int = Constraints(constraints).maxHeight
        @JvmStatic fun hasBoundedWidth(constraints: Long): Boolean = Constraints(constraints).hasBoundedWidth
        /** Constraints.fitPrioritizingWidth, packed. */
        @JvmStatic fun fitPrioritizingWidth(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Long =
            Constraints.fitPrioritizingWidth(minWidth, maxWidth, minHeight, maxHeight).value
    }
}
