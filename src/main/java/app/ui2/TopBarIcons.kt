package app.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R

/** The settings top bar's three buttons' icons (TopBarActions2): the menu, the USB capture launcher, the update check. */
object TopBarIcons {
    val primaryIcon: @Composable () -> Unit = { Icon(Icons.Filled.MoreVert, stringResource(R.string.top_bar_menu)) }
    val launcherIcon: @Composable () -> Unit = { Icon(Icons.Filled.Usb, stringResource(R.string.top_bar_usb_capture)) }
    val contextIcon: @Composable () -> Unit = { Icon(Icons.Filled.SystemUpdate, stringResource(R.string.top_bar_check_update)) }
}
