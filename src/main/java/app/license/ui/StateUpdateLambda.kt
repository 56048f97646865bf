package app.license.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.data.WledEffect
import app.ui2.EffectItem
import devicetype.StripList

/**
 * Behaviour depends on mode, and p1 must have the type that mode casts to, or the cast throws
 * ClassCastException.
 */
internal class StateUpdateLambda(
    val valueState: MutableState<Any?>,
    val flagState: MutableState<Any?>,
    val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // Uppercases, keeps letters only and caps the result at 8. For example, "ab-1cd"
                // becomes "ABCD".
                valueState.value = (p1 as String).uppercase().filter { it.isLetter() }
                    .take(8)
                flagState.value = null
            }
            1 -> {
                valueState.value = (p1 as String).uppercase().filter { it.isLetter() }
                    .take(8)
                flagState.value = null
            }
            2 -> {
                valueState.value = p1 as Int
                flagState.value = false
            }
            3 -> {
                valueState.value = p1 as Int
                flagState.value = false
            }
            4 -> {
                val it = p1 as LazyListScope
                @Suppress("UNCHECKED_CAST")
                val list = valueState.value as List<Any?>
                // Keys are item hash codes, so equal items give duplicate keys, which lazy lists
                // reject with an exception.
                // Each item is the add-effect dialog's EffectItem: a tap adds its effect id to the
                // selection (flagState) or takes it out.
                it.items(list.size, key = { index -> list[index].hashCode() }) { index ->
                    @Suppress("UNCHECKED_CAST")
                    EffectItem(list as List<WledEffect>, flagState as MutableState<Set<Int>>, index)
                }
            }
            else -> {
                // Any mode other than 0 to 4 lands here and expects an Int.
                val count = p1 as Int
                if (valueState.value == StripPosition.TV_BACK) {
                    // Total LEDs over the four segments of the back-of-TV layout
                    val segments = StripList.segmentsFor(StripList.layoutFor(count), count)
                    flagState.value = (segments.first + segments.second + segments.third + segments.fourth).toString()
                } else {
                    flagState.value = count.toString()
                }
            }
        }
    }
}
