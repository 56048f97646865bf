package app.tvlayout

import devicetype.DeviceItem
import devicetype.EdgeCounts
import devicetype.StripList

/** The TV-back layout as the strip editor's count lambdas (app/ui2 StripLambda) name it: StripList's sizes and edge split. */
object TvBackLayout {
    /** The standard TV size whose LED count is nearest to [count]. */
    fun layoutFor(count: Int): DeviceItem = StripList.layoutFor(count)

    /** [count] LEDs over the four edges of [layout]. */
    fun splitSides(layout: DeviceItem, count: Int): EdgeCounts = StripList.segmentsFor(layout, count)
}
