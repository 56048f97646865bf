/*
 * Runs one of four Shizuku-related steps, chosen by action, and writes results into the shared
 * MutableState. Callers pass a state that holds the type the chosen branch expects.
 */
package app.session

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.callback.PermissionResultCallback
import app.assist.ServiceLauncher
import com.cytelor.ambient.shizuku.ShizukuManager

class PermissionAction(
    val context: Context,
    val state: MutableState<Any?>,
    val action: Int,
) : () -> Unit {
    override fun invoke() {
        // Only branches 2 and 3 read this value. It stays true unless the package lookup throws.
        var installed = true
        when (action) {
            0 -> {
                val appContext = context
                ShizukuManager.requestPermission(appContext, PermissionResultCallback(state, 4))
            }

            1 -> {
                val appContext = context
                state.value = true
                ServiceLauncher.startShizukuCapture(appContext)
            }

            2, 3 -> {
                val appContext = context
                // Shizuku counts as installed when its package can be resolved
                try {
                    appContext.packageManager.getPackageInfo("moe.shizuku.privileged.api", 0)
                } catch (e: Exception) {
                    installed = false
                }
                state.value = installed
            }

            else -> {
                val appContext = context
                appContext.startActivity(
                    Intent("android.intent.action.VIEW", Uri.parse("http://" + (state.value as String))),
                )
            }
        }
    }
}
