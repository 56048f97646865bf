package app.ui2

import com.cytelor.ambient.data.PreferencesManager

/**
 * Writes seconds into one slot of the scene controls, picked by effectValue. Every other slot
 * keeps the value it had in currentControls.
 */
class SceneControlsUpdater(
    val updateControls: (PreferencesManager.SceneControls) -> Unit,
    val currentControls: PreferencesManager.SceneControls,
    val effectValue: Int
) : (Int) -> Unit {

    override fun invoke(seconds: Int) {
                    // The mapping does not follow field order: 0 goes to colorB, 3 to speed, 4 to
                    // bri. Any value outside 0..5, negatives included, writes colorG.
                    when (effectValue) {
                0 -> updateControls(currentControls.copy(colorB = seconds))
                        1 -> updateControls(currentControls.copy(cct = seconds))
                        2 -> updateControls(currentControls.copy(whiteBri = seconds))
                3 -> updateControls(currentControls.copy(speed = seconds))
                4 -> updateControls(currentControls.copy(bri = seconds))
                        5 -> updateControls(currentControls.copy(colorR = seconds))
                else -> updateControls(currentControls.copy(colorG = seconds))
                    }
                }
}
