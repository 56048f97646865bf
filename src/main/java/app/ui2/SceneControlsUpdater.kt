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
                    // The mapping does not follow slot order: 0 goes to seventh, 3 to second, 4 to
                    // first. Any value outside 0..5, negatives included, writes sixth.
                    when (effectValue) {
                0 -> updateControls(currentControls.copy(seventh = seconds))
                        1 -> updateControls(currentControls.copy(third = seconds))
                        2 -> updateControls(currentControls.copy(fourth = seconds))
                3 -> updateControls(currentControls.copy(second = seconds))
                4 -> updateControls(currentControls.copy(first = seconds))
                        5 -> updateControls(currentControls.copy(fifth = seconds))
                else -> updateControls(currentControls.copy(sixth = seconds))
                    }
                }
}
