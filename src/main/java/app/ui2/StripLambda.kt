/*
 * Implements a one-argument function whose meaning is picked by variant, and each variant reads
 * the seven constructor slots in its own way. Variants 0 and 1 take an LED count and write it as
 * text into a total state. When the strip sits at the TV back, they also fill four per-side states
 * from TvBackLayout. Any other variant takes a placement scope and walks the placeables with their
 * measurables, passing each pair, the box size, the layout direction and the alignment to
 * b0.l_2.b.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable

import app.tvlayout.TvBackLayout
import com.cytelor.ambient.data.StripPosition

import kotlin.jvm.internal.Ref

/**
 * Birden çok lambdayı [variant] ile seçen ortak gövde: 0 ve 1 LED sayısını TV arkası kenarlarına dağıtır,
 * diğerleri Box içindeki çocukları yerleştirir.
 */
class StripLambda(
    val positionOrPlaceables: Any?,
    val topOrMeasurables: Any?,
    val rightOrScope: Any?,
    val bottomOrWidth: Any?,
    val leftOrHeight: Any?,
    val totalOrPolicy: Any?,
    val variant: Int,
) : (Any?) -> Unit {

    /**
     * Slots are cast only on invoke, so a slot of the wrong type for the chosen variant throws
     * ClassCastException here, not at construction.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> {
                // Slot order here is position, top, right, bottom, left, total, and the value must
                // be an Int.
                val positionState: State<StripPosition> = positionOrPlaceables as MutableState<StripPosition>
                val topState = topOrMeasurables as MutableState<String>
                val rightState = rightOrScope as MutableState<String>
                val bottomState = bottomOrWidth as MutableState<String>
                val leftState = leftOrHeight as MutableState<String>
                val totalState = totalOrPolicy as MutableState<String>
                val count = value as Int
                // For the TV back, layoutFor turns the count into a layout, which splitSides
                // divides per side; each side and the total are stored as decimal strings.
                if (positionState.value == StripPosition.TV_BACK) {
                    val sides = TvBackLayout.splitSides(TvBackLayout.layoutFor(count), count)
                    topState.value = sides.top.toString()
                    rightState.value = sides.right.toString()
                    bottomState.value = sides.bottom.toString()
                    leftState.value = sides.left.toString()
                    totalState.value = count.toString()
                } else {
                    // Away from the TV back only the total changes: a count of 120 sets total to
                    // "120" and leaves the side fields as they were.
                    totalState.value = count.toString()
                }
            }
            1 -> {
                // Same casts and steps as variant 0.
                val positionState: State<StripPosition> = positionOrPlaceables as MutableState<StripPosition>
                val topState = topOrMeasurables as MutableState<String>
                val rightState = rightOrScope as MutableState<String>
                val bottomState = bottomOrWidth as MutableState<String>
                val leftState = leftOrHeight as MutableState<String>
                val totalState = totalOrPolicy as MutableState<String>
                val count = value as Int
                if (positionState.value == StripPosition.TV_BACK) {
                    val sides = TvBackLayout.splitSides(TvBackLayout.layoutFor(count), count)
                    topState.value = sides.top.toString()
                    rightState.value = sides.right.toString()
                    bottomState.value = sides.bottom.toString()
                    leftState.value = sides.left.toString()
                    totalState.value = count.toString()
                } else {
                    totalState.value = count.toString()
                }
            }
            else -> {
                // Placeables and measurables are paired by index, so the list needs at least as
                // many entries as the array.
                val placeables = positionOrPlaceables as Array<Placeable?>
                val measurables = topOrMeasurables as List<Measurable>
                val measureScope = rightOrScope as MeasureScope
                // The box size is read from the Ref.IntRef holders at placement time, so values
                // set after construction are used.
                val boxWidth = bottomOrWidth as Ref.IntRef
                val boxHeight = leftOrHeight as Ref.IntRef
                val policy = totalOrPolicy as androidx.compose.ui.Alignment
                val placementScope = value as Placeable.PlacementScope
                var index = 0
                for (placeable in placeables) {
                    // A null slot in the array makes this cast throw, so every slot must be filled
                    // before placement.
                    b0.l_2.b(
                        placementScope,
                        placeable as Placeable,
                        measurables[index],
                        measureScope.layoutDirection,
                        boxWidth.element,
                        boxHeight.element,
                        policy,
                    )
                    index++
                }
            }
        }
    }
}
