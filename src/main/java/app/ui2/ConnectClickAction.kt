package app.ui2

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ambient.ui.launch.DeviceRepository
import ambient.ui.launch.SelectedStripState
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.ImageRotation
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StartCorner
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.data.StripsViewModel
import com.cytelor.ambient.network.StripMode
import kotlinx.coroutines.CoroutineScope
import wled.DeviceScope
import wled.WledBus
import wled.WledModeSwitcher

/** The editor's top bar back button (ConnectSection) shows an arrow. */
object ConnectSectionLambdas {
    @JvmField val buttonContent: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
}

/**
 * The editor's back (ConnectSection): a stored strip keeps the form as it stands (saveStrip, which
 * closes the editor) when [canSave] holds; otherwise a running blink stops and the editor closes
 * without storing (a new strip is dropped).
 */
class ConnectClickAction(
    private val navigator: DeviceScope,
    private val onDone: () -> Unit,
    private val deviceType: MutableState<DeviceType>,
    private val wledBuses: MutableState<List<WledBus>>,
    private val selectedIndex: MutableState<Int>,
    private val stripStore: SelectedStripState,
    private val stripRepository: DeviceRepository,
    private val wledHost: MutableState<String>,
    private val wledLedStart: MutableState<Int>,
    private val ledCountState: MutableState<Int?>,
    private val ledCountText: MutableState<String>,
    private val ledType: MutableState<Int?>,
    private val chipLabel: MutableState<String>,
    private val channelFamily: MutableState<String>,
    private val position: MutableState<StripPosition>,
    private val topCount: MutableState<String>,
    private val bottomCount: MutableState<String>,
    private val leftCount: MutableState<String>,
    private val rightCount: MutableState<String>,
    private val canSave: Boolean,
    private val haEntityId: MutableState<String>,
    private val sendChannel: MutableState<HaSendChannel>,
    private val haBaseUrl: MutableState<String>,
    private val context: Context,
    private val strip: LedStrip?,
    private val isNewStrip: Boolean,
    private val viewModel: StripsViewModel,
    private val scope: CoroutineScope,
    private val wledPort: MutableState<String>,
    private val hueUsername: MutableState<String>,
    private val hueLightId: MutableState<String>,
    private val stripName: MutableState<String>,
    private val mode: MutableState<StripMode>,
    private val startCorner: MutableState<StartCorner?>,
    private val direction: MutableState<StripDirection>,
    private val corner: MutableState<StartCorner>,
    private val edgeReversed: MutableState<Boolean>,
    private val rotation: MutableState<ImageRotation>,
    private val wledName: MutableState<String>,
    private val hueModel: MutableState<String>,
    private val yeelightModel: MutableState<String>,
    private val modeSwitcher: WledModeSwitcher,
    private val status: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (canSave && !isNewStrip) {
            // A count that is no number keeps the editor open, with the reason in the status line.
            saveStrip(
                context, wledPort, selectedIndex, wledLedStart, wledHost, deviceType, hueUsername, hueLightId, wledBuses,
                ledCountState, ledCountText, stripStore, stripRepository, topCount, bottomCount, leftCount, rightCount,
                position, stripName, isNewStrip, sendChannel, mode, startCorner, strip, true, viewModel, scope, navigator,
                onDone, direction, corner, edgeReversed, rotation, wledName, hueModel, yeelightModel, ledType, chipLabel,
                channelFamily, haEntityId, haBaseUrl, status, modeSwitcher,
            )
            return
        }
        navigator.blinkJob?.cancel()
        onDone()
    }
}
