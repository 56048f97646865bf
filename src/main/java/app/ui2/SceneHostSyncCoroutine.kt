package app.ui2

import androidx.compose.runtime.MutableState
import com.cytelor.ambient.data.PreferencesManager
import app.pricing.IntCommand
import wled.SegmentColorBody
import lighting.controlLight
import lighting.controlSegment

/**
 * Pushes the current scene control values to every host, one call per host in list order. An empty
 * list sends nothing.
 */
suspend fun syncSceneHosts(
    hosts: List<String>,
    sceneMode: SceneMode,
    controls: PreferencesManager.SceneControls,
    selectedColorInt: MutableState<Int>
) {
    hosts.forEach { host ->
        when (sceneMode) {
            SceneMode.COLOR_TEMP -> controlSegment(host, IntCommand(controls.cct, 1))
            // COLOR and WRITING both send the same RGB-plus-white body.
            SceneMode.COLOR, SceneMode.WRITING -> controlSegment(
                host,
                SegmentColorBody(
                    controls.colorR,
                    controls.colorG,
                    controls.colorB,
                    controls.whiteBri
                )
            )

            // Brightness goes through controlLight under the "bri" key, not a segment call.
            SceneMode.BRIGHTNESS -> controlLight(host, "bri", IntCommand(controls.bri, 2))
            SceneMode.SPEED -> controlSegment(host, IntCommand(controls.speed, 3))
            SceneMode.PALETTE -> controlSegment(
                host,
                IntCommand(selectedColorInt.value, 4)
            )
        }
    }
}
