package app.session

import app.pricing.IntCommand
import com.cytelor.ambient.data.PreferencesManager
import wled.SegmentColorBody
import wled.LightUtils.controlLight
import wled.LightUtils.controlSegment

/** Pushes the scene controls to every enabled strip's WLED host. */
class WledSceneSync(
    private val prefs: PreferencesManager,
    private val sc: PreferencesManager.SceneControls,
) {

    // Each distinct trimmed host of an enabled strip with a non-blank WLED host gets
    // brightness, speed, CCT and color.
    suspend fun run() {
        // Strips without a WLED host have nothing to push to and are dropped.
        val strips = prefs.loadStrips().filter { it.enabled && it.wledHost.isNotBlank() }
        // Trimming before distinct sends to " a " and "a" only once.
        strips.map { it.wledHost.trim() }.distinct().forEach { host ->
            controlLight(host, "bri", IntCommand(sc.bri, 2))
            controlSegment(host, IntCommand(sc.speed, 3))
            controlSegment(host, IntCommand(sc.cct, 1))
            controlSegment(host, SegmentColorBody(sc.colorR, sc.colorG, sc.colorB, sc.whiteBri))
        }
    }
}
