package app.capture3

import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextRange
import com.cytelor.ambient.service.ScreenCaptureService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import app.ambient.compose.c_2
import app.textselect.l1_2
import app.textselect.t_2
import app.textselect.u0_2
import app.textselect.u_2
import app.textselect.w_2

private const val TAG = "ScreenCaptureService"

// Runs one of three coroutine bodies, selected by kind.
class CaptureCoroutine(private val kind: Int, private val target: Any, private val position: Long) {
    /**
     * kind 0 and 1 pick their own bodies, and any other value runs classifySelection. target is
     * cast to the type that body expects, so a mismatched target throws ClassCastException.
     */
    suspend fun run() {
        when (kind) {
            // The USB stall reopen is ScreenCaptureService.recoverUsbUvcStall (moved there so it runs without this group).
            0 -> (target as ScreenCaptureService).recoverUsbUvcStall(position)
            1 -> dispatchTap(target as c_2, position)
            else -> classifySelection(target as l1_2)
        }
    }

    private suspend fun dispatchTap(handler: c_2, position: Long) {
        // position holds a packed Offset: x in the high 32 bits, y in the low 32 bits
        val offset = Offset(
            Float.fromBits((position ushr 32).toInt()),
            Float.fromBits(position.toInt())
        )
        handler.c(offset, u0_2.d)
    }

    private suspend fun classifySelection(state: l1_2) {
        state.v()
        // A null from l1_2.a ends the coroutine with nothing classified.
        val pair = l1_2.a(state) ?: return
        val text = pair.first as String
        val selection = pair.second as TextRange
        val behaviors = state.j ?: return
        val classifier = behaviors as w_2

        // Empty text or a collapsed (zero-length) selection has nothing to classify, so no request
        // is built.
        if (text.length == 0 || selection.collapsed) return

        val request = t_2(selection, text, null, classifier)
        @Suppress("UNCHECKED_CAST")
        withContext(classifier.a, u_2(classifier, request, null) as suspend CoroutineScope.() -> Any?)
    }
}
