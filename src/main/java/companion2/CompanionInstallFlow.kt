package companion2

import android.app.Activity
import companion.CompanionFetchJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The companion card's install button: fetches the companion's metadata, downloads its APK on the
 * IO dispatcher, then starts the installer. Each step is published in [CompanionInstaller.state]
 * (getInstance), which the card shows; a failed step leaves Failed there and stops.
 */
suspend fun installCompanion(activity: Activity) {
    val inst = CompanionInstaller.getInstance(activity)
    val info = CompanionFetchJob(inst).runFetch() ?: return
    withContext(Dispatchers.IO) { CompanionSetupJob(inst, info, 0).invokeSuspend() }
    val ready = inst.state.value as? InstallReady ?: return
    inst.installApk(activity, ready.file)
}
