/*
 * Records whether the package in SHIZUKU_PACKAGE is installed into installedState, then tries to
 * open that package's launch activity from activity. If that fails, it shows a long toast with
 * R.string.shizuku_required. Both branches of the variant switch run these same steps.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.R

private const val SHIZUKU_PACKAGE = "moe.shizuku.privileged.api"

class ShizukuLauncher(
  @JvmField val context: Context,
  owner: Any?,
  @JvmField val activity: Activity,
  @JvmField val installedState: MutableState<Boolean>,
  @JvmField val variant: Int,
): () -> Unit {
  override fun invoke() {
    when (variant) {
      0 -> {
        // getPackageInfo throws when the package is absent, and any exception counts as not
        // installed.
        val installed = try {
          context.packageManager.getPackageInfo(SHIZUKU_PACKAGE, 0); true
        } catch (_: Exception) { false }
        installedState.value = installed
        try {
          val intent = activity.packageManager.getLaunchIntentForPackage(SHIZUKU_PACKAGE)
          // Returning after a successful start skips the toast. A null intent, or a lookup or
          // start that throws, falls through to it.
          if (intent != null) { activity.startActivity(intent); return }
        } catch (_: Exception) {}
        Toast.makeText(context, R.string.shizuku_required, Toast.LENGTH_LONG).show()
      }
      else -> {
        val installed = try {
          context.packageManager.getPackageInfo(SHIZUKU_PACKAGE, 0); true
        } catch (_: Exception) { false }
        installedState.value = installed
        try {
          val intent = activity.packageManager.getLaunchIntentForPackage(SHIZUKU_PACKAGE)
          if (intent != null) { activity.startActivity(intent); return }
        } catch (_: Exception) {}
        Toast.makeText(context, R.string.shizuku_required, Toast.LENGTH_LONG).show()
      }
    }
  }
}
