/*
 * Converts a picked Compose Color into 0–255 RGB channels and reports a copy of the scene controls
 * with only those three fields replaced.
 */
package app.ui2

import androidx.compose.ui.graphics.Color
import com.cytelor.ambient.data.PreferencesManager

internal class SceneColorHandler (
    private val onChange: (PreferencesManager.SceneControls) -> Unit,
    private val sceneControls: PreferencesManager.SceneControls,
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        // Adding 0.5 before truncating rounds to nearest: red 0.5 gives 127.5 + 0.5 = 128.
        val r = (color.red * 255f + 0.5f).toInt()
        val g = (color.green * 255f + 0.5f).toInt()
        val b = (color.blue * 255f + 0.5f).toInt()
        onChange(
            sceneControls.copy(
                colorR = r.coerceIn(0, 255),
                colorG = g.coerceIn(0, 255),
                colorB = b.coerceIn(0, 255)
            )
        )
    }
}
