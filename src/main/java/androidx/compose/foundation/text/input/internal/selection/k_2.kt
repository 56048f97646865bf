package androidx.compose.foundation.text.input.internal.selection

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import com.cytelor.ambient.assist.AssistService

/**
 * A click action with two captured values, chosen by kind. Kind 21 is the remote-assist banner's
 * read-only toggle: it asks the running AssistService for the other mode (read only <-> allow
 * control); the service publishes it and the banner's label follows. Kind 21 is the only kind the
 * built code makes (navigation/serialization/b_2's kind 29, a text-field size, stays out with it).
 */
class k_2(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    override fun invoke() {
        val context = first as Context
        val readOnly = (second as State<*>).value as Boolean
        context.startService(
            Intent(context, AssistService::class.java).putExtra(AssistService.EXTRA_READ_ONLY, !readOnly)
        )
    }
}
