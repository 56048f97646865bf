/*
 * Starts and stops audio-reactive output on the LED strips that are enabled, set to AUDIO_REACTIVE
 * and have a WLED host, and publishes a running flag. start asks hostProbe to switch every such
 * strip's host and sets the flag when at least one call succeeds. stop applies a preset once per
 * distinct host, then clears the flag and always reports true.
 */
package wled

import android.util.Log
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.network.StripMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext

object AudioReactiveController {

    private val hostProbe = WledModeSwitcher()

    private val runningState = MutableStateFlow(false)
    /**
     * StateFlow semantics apply: a new collector first receives the current flag, and setting the
     * same value twice emits once.
     */
    val runningFlow = runningState.asSharedFlow()

    fun audioReactiveStrips(prefs: PreferencesManager): List<LedStrip> =
        prefs.loadStrips().filter {
            it.enabled && it.mode == StripMode.AUDIO_REACTIVE && it.wledHost.isNotBlank()
        }

    suspend fun start(prefs: PreferencesManager): Boolean {
        val strips = audioReactiveStrips(prefs)
        if (strips.isEmpty()) {
            Log.w("AudioReactiveCtrl", "start: no audio-reactive strips")
            runningState.value = false
            return false
        }

        // Strips are not deduplicated here, so two strips on one host switch it twice; with 3
        // strips and 2 successes, ok is 2 and the flag becomes true.
        val ok = strips.count { hostProbe.switchStateAsync(it.wledHost) }
        runningState.value = ok > 0
        Log.i("AudioReactiveCtrl", "start ok=$ok/${strips.size}")
        return ok > 0
    }

    suspend fun stop(prefs: PreferencesManager): Boolean {
        val strips = audioReactiveStrips(prefs)
        // distinct collapses strips sharing a host into one preset call.
        val hosts = strips.map { it.wledHost }.distinct()
        // Hosts are handled one after another, each call moved onto the IO dispatcher.
        hosts.forEach { host ->
            withContext(Dispatchers.IO) {
                hostProbe.applyPresetAsync(host)
            }
        }
        runningState.value = false
        Log.i("AudioReactiveCtrl", "stop hosts=${hosts.size}")
        return true
    }

}
