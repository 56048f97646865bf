package t4

import com.cytelor.ambient.data.StripsViewModel

/**
 * A strip's power from the home's strips card ([kind] 1: beside the controls, 5: in the page's column):
 * (strip id, on, result callback) goes to the view model, which switches the WLED device or the Home
 * Assistant light and reports whether it took it. [service] and [activeRecipeId] are what the two-pane
 * instance keeps; the power needs neither.
 */
class g0_2(
    private val service: Function0<*>?,
    private val viewModel: StripsViewModel,
    private val activeRecipeId: androidx.compose.runtime.State<*>?,
    private val kind: Int,
) : l5.CardContent {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        require(kind == 1 || kind == 5) { "power kind $kind" }
        viewModel.setStripPower(p1 as Long, p2 as Boolean, p3 as (Boolean) -> Unit)
        return Unit
    }
}
