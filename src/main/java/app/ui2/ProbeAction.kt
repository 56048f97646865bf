/*
 * Handles a tap on a strip status control. Unless the status already holds
 * StripOptionObjects.first, it sets the status to that value and launches an OtaUpdateCheck on the
 * scope. The check gets 1 when kind is 0, and 0 for any other kind.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ota.OtaManager

class ProbeAction(
    private val scope: CoroutineScope,
    private val status: MutableState<StripState?>,
    private val repository: OtaManager,
    private val context: Context,
    private val pendingState: MutableState<Boolean>,
    private val lastCheckMs: MutableState<Long>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when(kind) {

            // Status is set before the launch, so a second tap finds it equal to
            // StripOptionObjects.first and starts no second check until something else changes the
            // status.
            0 -> if (status.value != StripOptionObjects.first) {
                status.value = StripOptionObjects.first
                scope.launch(block = OtaUpdateCheck(repository, context, pendingState, status, lastCheckMs, 1))
            }

            else -> if (status.value != StripOptionObjects.first) {
                status.value = StripOptionObjects.first
                scope.launch(block = OtaUpdateCheck(repository, context, pendingState, status, lastCheckMs, 0))
            }
        }
    }
}
