/*
 * Pushes one scene setting to every host in list order, choosing the command and its value from
 * the scene mode.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.PreferencesManager
import app.pricing.IntCommand
import wled.SegmentColorBody
import wled.LightUtils.controlLight
import wled.LightUtils.controlSegment

suspend fun syncSceneHosts(
    hosts: List<String>,
    sceneMode: ControlType,
    controls: PreferencesManager.SceneControls,
    selectedColorInt: MutableState<Int>
) {
    hosts.forEach { host ->
        when (sceneMode) {
            ControlType.CCT -> controlSegment(host, IntCommand(controls.cct, 1))
            // COLOR and WHITE both send the same RGB-plus-white body.
            ControlType.COLOR, ControlType.WHITE -> controlSegment(
                host,
                SegmentColorBody(
                    controls.colorR,
                    controls.colorG,
                    controls.colorB,
                    controls.whiteBri
                )
            )

            // Brightness is the only mode sent through controlLight with the "bri" key instead of
            // as a segment command.
            ControlType.BRI -> controlLight(host, "bri", IntCommand(controls.bri, 2))
            ControlType.SPEED -> controlSegment(host, IntCommand(controls.speed, 3))
            // The palette value comes from the selected color state, not from the saved controls.
            ControlType.PALETTE -> controlSegment(
                host,
                IntCommand(selectedColorInt.value, 4)
            )
        }
    }
}
