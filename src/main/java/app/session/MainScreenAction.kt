/*
 * Bundles three click actions into one () -> Unit object. Each secondary constructor fixes a kind
 * code and puts its arguments into the shared slots, and invoke() switches on that code and casts
 * the slots back to their real types. Kind 0 closes the capture source picker and starts the USB
 * camera. Kind 1 passes a Home Assistant light to a callback and writes an import status message.
 * Any other kind toggles streaming for an LED strip, with a busy flag that blocks repeat clicks.
 */
package app.session

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.PreferencesManager
import wled.WledHostAligner
import app.license.ui.CardContent
import wled.HaLight

/**
 * Click handler shared by several screens; [kind] selects which action
 * runs and the remaining slots hold the values that action needs.
 */
internal class MainScreenAction private constructor(
    private val kind: Int,
    private val context: Context,
    private val state: MutableState<*>,
    private val secondState: MutableState<*>,
    private val target: Any?,
    private val value: Any?,
) : () -> Unit {

    /** Kind 0 — picks the USB camera as capture source. */
    constructor(
        isUsbCapturing: MutableState<Boolean>,
        context: Context,
        preferences: PreferencesManager,
        captureLauncher: ActivityResultLauncher<String>,
        usbCameraError: MutableState<String?>,
    ) : this(
        kind = 0,
        context = context,
        state = isUsbCapturing,
        secondState = usbCameraError,
        target = preferences,
        value = captureLauncher,
    )

    /** Kind 1 — imports a Home Assistant light. */
    constructor(
        target: CardContent,
        light: HaLight,
        context: Context,
        haBaseUrl: MutableState<String>,
        haImportStatus: MutableState<String>,
    ) : this(
        kind = 1,
        context = context,
        state = haBaseUrl,
        secondState = haImportStatus,
        target = target,
        value = light,
    )

    /** Kind 2 — toggles streaming for a saved LED strip. */
    constructor(
        target: CardContent,
        strip: LedStrip,
        backendBusy: MutableState<Boolean>,
        ledIsStreaming: MutableState<Boolean>,
        context: Context,
    ) : this(
        kind = 2,
        context = context,
        state = backendBusy,
        secondState = ledIsStreaming,
        target = target,
        value = strip,
    )

    /**
     * The casts depend on each secondary constructor having stored matching values in the slots.
     * Because the primary constructor is private, those three constructors are the only way to
     * fill the slots.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                val isUsbCapturing = state as MutableState<Boolean>
                val usbCameraError = secondState as MutableState<String?>
                val captureLauncher = value as ActivityResultLauncher<String>
                val preferences = target as PreferencesManager
                // Clearing this flag hides the capture source dialog in MainContent before the
                // camera starts.
                isUsbCapturing.value = false
                // startUsbCamera either starts capture at once or sends the CAMERA permission
                // request through the stored launcher, and that launcher's result finishes the
                // setup.
                startUsbCamera(context, preferences, captureLauncher, usbCameraError)
            }
            1 -> {
                val onHaImportLight = target as CardContent
                // The state is kept untyped, and its value is cast to String only where it is
                // read.
                val haBaseUrl = state
                val haImportStatus = secondState as MutableState<String>
                val light = value as HaLight
                // The target callback receives the entity id, the base URL passed through
                // WledHostAligner.toBaseUrl, and the light's display name, in that order.
                onHaImportLight(
                    light.entityId,
                    WledHostAligner.toBaseUrl(haBaseUrl.value as String),
                    light.name,
                )
                val msg = context.getString(R.string.strip_ha_imported, light.name)
                haImportStatus.value = msg
                // A light that cannot show colour gets a second line with the average-only hint,
                // so the status becomes two lines.
                if (!light.supportsColor) {
                    haImportStatus.value = haImportStatus.value + "\n" +
                        context.getString(R.string.strip_ha_avg_only_hint)
                }
            }
            else -> {
                // This branch handles kind 2 and any other code that is not 0 or 1.
                val onToggleLedStripStreaming = target as CardContent
                val backendBusy = state as MutableState<Boolean>
                val ledIsStreaming = secondState as MutableState<Boolean>
                val strip = value as LedStrip
                // While a toggle is still pending, further clicks return here and do nothing.
                if (backendBusy.value) return
                backendBusy.value = true
                // The target value is fixed before the call, so the callback applies what was
                // asked for and not what ledIsStreaming holds later.
                val newStreaming = !ledIsStreaming.value
                onToggleLedStripStreaming(strip.id, newStreaming) { success ->
                    backendBusy.value = false
                    if (success && newStreaming) {
                        ledIsStreaming.value = true
                    } else if (success && !newStreaming) {
                        ledIsStreaming.value = false
                    }
                }
            }
        }
    }
}
