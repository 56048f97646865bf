/*
 * One class serves as three different single-argument callbacks, chosen by kind, and each writes
 * into three untyped state holders. Each branch casts both its input and sometimes existing state,
 * so kind, value type and state contents must match or a ClassCastException is thrown.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import wled.HueLight

/**
 * Shared state updater; [kind] selects which of the three updates this instance performs.
 */
class StripStateUpdater(
    val primaryState: MutableState<Any?>,
    val secondaryState: MutableState<Any?>,
    val fallbackState: MutableState<Any?>,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                primaryState.value = value as String
                // Setting a new string resets the list holder to empty and the fallback holder to
                // blank.
                secondaryState.value = emptyList<Any?>()
                fallbackState.value = ""
            }

            1 -> {
                val newDuration = value as Float
                primaryState.value = newDuration
                // Stores a deadline 3000 ms after the current wall-clock time.
                secondaryState.value = System.currentTimeMillis() + 3000L
                // toInt truncates toward zero, so 2.9f stores 2.
                fallbackState.value = newDuration.toInt()
            }

            else -> {
                val state = value as HueLight
                primaryState.value = state.lightId
                secondaryState.value = state.modelId
                // Requires fallbackState to already hold a String. A non-blank name is kept, and
                // only a blank one takes the light's name.
                if ((fallbackState.value as String).isBlank()) {
                    fallbackState.value = state.name
                }
            }
        }
    }
}
