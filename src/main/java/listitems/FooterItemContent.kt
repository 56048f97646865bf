package listitems

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import com.cytelor.ambient.R
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.network.WledDevice

/**
 * List footers, picked by [kind]. Kind 1 (the device setup list, DeviceSetupLambda): once a device is picked
 * ([picked]), a button that opens its web page.
 */
@Suppress("UNUSED_PARAMETER")
class FooterItemContent(
    manager: PreferencesManager, private val context: Context, devices: MutableState<Any?>,
    private val picked: MutableState<Any?>, private val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(itemScope: Any?, composer: Any?, changed: Any?): Any? {
        require(kind == 1) { "footer kind $kind" }
        val device = picked.value as? WledDevice
        val content: @Composable () -> Unit = {
            if (device != null) OutlinedButton(onClick = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://${device.host}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }) { Text(stringResource(R.string.action_open_web)) }
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer as Composer, 0)
        return Unit
    }
}
