package d0

import androidx.compose.runtime.MutableState

/**
 * Click actions over one state that the callers' R8 build grouped in one class, picked by [kind]. Kind 17
 * (SettingsSheetContent's text button): sets the Boolean state to false, closing what it shows.
 */
class m_2(private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        require(kind == 17) { "action kind $kind" }
        state.value = false
    }
}
