package app.ui2

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

/**
 * Focus-properties block that sends upward focus moves to [requester].
 * Every [mode] does the same thing.
 */
class FocusRequesterBinder(
    val requester: FocusRequester,
    val mode: Int,
) : (FocusProperties) -> Unit {

    /**
     * Only the up direction is set here; every other focus direction is left untouched.
     */
    override fun invoke(p: FocusProperties) {
        // Any mode value, negatives included, ends with up pointing at requester.
        when (mode) {
            0 -> p.up = requester
            1 -> p.up = requester
            2 -> p.up = requester
            else -> p.up = requester
        }
    }
}
