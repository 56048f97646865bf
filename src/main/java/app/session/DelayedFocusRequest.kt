/*
 * Waits 120 milliseconds, then requests focus, ignoring any failure the request throws.
 */
package app.session

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class DelayedFocusRequest(private val requester: FocusRequester) {
    suspend fun run() { delay(30 * 4)
        runCatching { requester.requestFocus() } }
}
