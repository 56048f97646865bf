package app.callback

import androidx.compose.runtime.MutableState

/** Runs when Shizuku grants its permission; kind 4 marks [state] as granted. */
class PermissionResultCallback(val state: MutableState<Any?>, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            4 -> state.value = true
        }
    }
}
