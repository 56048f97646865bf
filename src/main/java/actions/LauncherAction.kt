package actions

import android.Manifest
import androidx.activity.result.ActivityResultLauncher

/**
 * A button that asks through [launcher]. Kind 4, the settings top bar's USB button: the CAMERA
 * permission through MainActivity's launcher, whose grant starts USB capture.
 */
class LauncherAction(@JvmField val launcher: ActivityResultLauncher<String>, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        launcher.launch(Manifest.permission.CAMERA)
    }
}
