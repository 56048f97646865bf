package app.textselect

import com.cytelor.ambient.data.PreferencesManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine SwitchLambda kind 12 launches to write a switch's flag off the main thread ([kind] 1): the
 * MediaProjection codec capture flag, which the preferences commit to disk at once (the one such flag a switch
 * sets). [completion] is the decompiled suspend lambda's own.
 */
class PreferencesWriter(
    private val preferences: PreferencesManager,
    private val enabled: Boolean,
    @Suppress("unused") private val completion: Continuation<*>?,
    @Suppress("unused") private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = preferences.setMpCodecCaptureEnabled(enabled)
}
