package app.ui2

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import ota.OtaManager

/**
 * The settings top bar's context button (TopBarActions2). Kind 0, the only one: the update check,
 * run as ProbeAction runs it in the activity's scope; it sets [otaStatus] and, when an update waits,
 * [pending], which shows OtaUpdateDialog.
 */
class TopBarContextAction(
    @JvmField val context: Context,
    @JvmField val pending: MutableState<*>,
    @JvmField val otaStatus: MutableState<*>,
    @JvmField val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        ProbeAction(
            (context as ComponentActivity).lifecycleScope, otaStatus as MutableState<StripState?>,
            OtaManager.instance(context), context, pending as MutableState<Boolean>, mutableStateOf(0L), 0,
        ).invoke()
    }
}
